import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.w3c.dom.Element;

// A location (world and last painted screen position) with a profile of picks (Pair: time,
// value) kept in time order. Its values are the picks interpolated at n regular times; a
// control point of PointLayer and a gather point of DataSeries. Kept in a binary file or as XML.
public class Item2 {

	public double worldX;

	public double worldY;

	public int screenX;

	public int screenY;

	/**
	 * Picks are kept sorted by time; valueAt relies on this order.
	 */
	protected final ArrayList<Pair> points = new ArrayList<Pair>();

	protected float[] values = new float[0];

	public int pointCount() {
		return points.size();
	}

	public Pair getPoint(int index) {
		return points.get(index);
	}

	// adds a pick, keeping the picks in time order
	public void addPoint(double time, double value) {
		int i = 0;
		// Using <= puts a pick after any pick with the same time, so equal times keep their
		// insertion order.
		while (i < points.size() && points.get(i).time <= time)
			i++;
		points.add(i, new Pair(time, value));
	}

	// the picks' value at time (linear between picks, constant beyond the first and last)
	public double valueAt(double time) {
		if (points.isEmpty())
			return 0;
		if (time <= points.get(0).time)
			return points.get(0).value;
		for (int i = 1; i < points.size(); i++) {
			Pair a = points.get(i - 1), b = points.get(i);
			if (time <= b.time)
				return b.time - a.time < 1e-12 ? b.value : a.value + (b.value - a.value) * (time - a.time) / (b.time - a.time);
		}
		return points.get(points.size() - 1).value;
	}

	// fills the values at the times offset + k * interval, k = 0..n-1
	public void computeValues(float offset, float interval, int n) {
		// Each call replaces the array. For example, offset 0, interval 4, n 3 samples times 0, 4
		// and 8; n 0 gives an empty array.
		values = new float[n];
		for (int k = 0; k < n; k++)
			values[k] = (float) valueAt(offset + k * interval);
	}

	public float[] getValues() {
		return values;
	}

	public void write(RandomAccessFile file) throws Exception {
		file.writeInt(points.size());
		for (Pair p : points) {
			file.writeDouble(p.time);
			file.writeDouble(p.value);
		}
	}

	/**
	 * Only the picks are stored, not the position. They are read back in file order, which is the
	 * sorted order write used.
	 */
	public void read(RandomAccessFile file) throws Exception {
		points.clear();
		int n = file.readInt();
		for (int i = 0; i < n; i++)
			points.add(new Pair(file.readDouble(), file.readDouble()));
	}

	// appends this location as a "Location" element with its picks as "Pick" children
	public void writeXml(Element parent) {
		Element e = parent.getOwnerDocument().createElement("Location");
		e.setAttribute("x", Double.toString(worldX));
		e.setAttribute("y", Double.toString(worldY));
		for (Pair p : points) {
			Element pick = parent.getOwnerDocument().createElement("Pick");
			pick.setAttribute("time", Double.toString(p.time));
			pick.setAttribute("value", Double.toString(p.value));
			e.appendChild(pick);
		}
		parent.appendChild(e);
	}

	public void readXml(Element e) {
		worldX = Xml.getDouble(e, "x", 0);
		worldY = Xml.getDouble(e, "y", 0);
		points.clear();
		// addPoint sorts picks whatever their order in the XML, and a missing attribute reads as
		// 0.
		for (Element pick : Xml.children(e, "Pick"))
			addPoint(Xml.getDouble(pick, "time", 0), Xml.getDouble(pick, "value", 0));
	}
}
