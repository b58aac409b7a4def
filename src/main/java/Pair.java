// One pick of a profile: a value at a time.
public class Pair {

	public double time;

	public double value;

	/**
	 * Both fields stay public and mutable after construction.
	 */
	public Pair(double time, double value) {
		this.time = time;
		this.value = value;
	}
}
