import java.util.ArrayList;

// The program's Dataset: samples (x, y, z) by position. A sample added at a position that is
// already there joins it: the position's value is the mean of its z values and its weight the
// number of samples it holds. AppContext2.getDataset() fills one from the primary table.
public class SampleDataset implements Dataset {

	protected ArrayList<double[]> points = new ArrayList<double[]>(); // x, y, sum of z, count
	protected String name = "", unit = "";
	protected boolean visible = true;

	/**
	 * Each point array is cloned, so adding to the copy's sums leaves this dataset unchanged.
	 */
	public Dataset clone() {
		SampleDataset copy = new SampleDataset();
		for (double[] p : points)
			copy.points.add(p.clone());
		copy.name = name;
		copy.unit = unit;
		copy.visible = visible;
		return copy;
	}

	// the index of the position (x, y), -1 if it holds no sample
	public int indexOf(double x, double y) {
		for (int i = 0; i < points.size(); i++)
			if (points.get(i)[0] == x && points.get(i)[1] == y)
				return i;
		return -1;
	}

	public double getValue(int index) {
		// The mean of z: a sum of 9 over 3 samples gives 3.
		return points.get(index)[2] / points.get(index)[3];
	}

	public double getWeight(int index) {
		return points.get(index)[3];
	}

	// the number of samples added
	public double getTotal() {
		double total = 0;
		for (double[] p : points)
			total += p[3];
		return total;
	}

	public void setVisible(boolean newVisible) {
		visible = newVisible;
	}

	public void reset() {
		points.clear();
	}

	/**
	 * Adding (1, 2, 4) and then (1, 2, 6) leaves one position with value 5 and weight 2.
	 */
	public void addSample(double x, double y, double z) {
		int i = indexOf(x, y);
		if (i < 0)
			points.add(new double[] { x, y, z, 1 });
		else {
			points.get(i)[2] += z;
			points.get(i)[3]++;
		}
	}

	public void setName(String newName) {
		name = newName;
	}

	public void setUnit(String newUnit) {
		unit = newUnit;
	}
}
