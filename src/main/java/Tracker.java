import java.util.ArrayList;

// The picks a pick tool keeps: up to [capacity] points (x, y); a new pick beyond that replaces the oldest.
// The last pick is pointX/pointY, and each pick is told to the listeners (source: the tracker).
public class Tracker extends ChangeNotifier
{
	public int pointX, pointY;

	protected final int capacity;
	protected final ArrayList<double[]> picks = new ArrayList<double[]>();

	public Tracker(int capacity)
	{
		this.capacity = capacity;
	}

	public void add(double x, double y)
	{
		// Capacity must be at least 1: with 0, remove(0) runs on an empty list and throws.
		if (picks.size() >= capacity)
			picks.remove(0);
		picks.add(new double[] { x, y });
		// Math.round rounds half up: 2.5 gives 3, -2.5 gives -2.
		pointX = (int) Math.round(x);
		pointY = (int) Math.round(y);
		// Fires after pointX/pointY are updated, so listeners read the new pick's rounded point.
		fireChange(this, null);
	}

	public int getCount()
	{
		return picks.size();
	}

	public double getX(int index)
	{
		return picks.get(index)[0];
	}

	public double getY(int index)
	{
		return picks.get(index)[1];
	}

	/**
	 * Clears the picks only; pointX/pointY keep the last pick and no change is fired.
	 */
	public void clear()
	{
		picks.clear();
	}
}
