public class Sample2 {
	public double time;
	public double value;
	public double weight;
	public double[] history;
	final Grid2 grid;
	public Sample2(Grid2 grid) {
		this.grid=grid;
	}
}
