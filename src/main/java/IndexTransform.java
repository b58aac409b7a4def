// A transform between places (x, y) and step indices along a direction, with its range of indices
// and its settings kept under a name.
public interface IndexTransform
{
	IndexTransform clone();

	// stores the settings in the file [path]
	void saveSettings(String path);

	// restores the settings stored in the file [path]
	void loadSettings(String path);

	void reset();

	void addSample(double x, double y, double halfSize);

	void updateDirection(boolean reset);

	double getX(int index);

	double getY(int index);

	/**
	 * Goes from a place back to a step index; getX and getY go the other way.
	 */
	int indexOf(double x, double y);

	double getStepSize();
}
