// A transform between places (x, y) and step indices along a direction, with its range of indices
// and its settings kept under a name.
public interface IndexTransform
{
	IndexTransform clone();

	// stores the settings under [name]
	void setName(String name);

	// restores the settings stored under [value]
	void setUnit(String value);

	void reset();

	void addSample(double x, double y, double weight);

	void setVisible(boolean reset);

	double getValue(int index);

	double getWeight(int index);

	int indexOf(double x, double y);

	double getTotal();
}
