/**
 * Plain holder for one sample's values, bound to a fixed grid.
 */
public class Sample2 {
	public double time;
	public double value;
	public double weight;
	public double[] history;
	final Grid grid;
	public Sample2(Grid grid) {
		this.grid=grid;
	}
}
