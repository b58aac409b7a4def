// The line style a chart draws its traces with, known by name (a chart's traces of one kind share it).
public class LineSetup {

	public final String name;

	public LineSetup(String name) {
		// The name is the only state, and it is fixed at construction.
		this.name = name;
	}
}
