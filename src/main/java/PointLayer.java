/*
 * Keeps a list of Item2 points in world coordinates and draws them as green discs, outlining the
 * selected one in red. paint or updateTransform caches the world-to-screen scale and offset;
 * selectAt and removeNearest need that cache and throw until one of them has run. interpolate and
 * interpolateValue blend values from the points that have data, weighting each point by inverse
 * squared distance. Points are saved to and loaded from XML. Every loop reads the shared static
 * interrupted flag once at entry.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PointLayer implements Layer {
	/**
	 * Points whose pointCount() is below 1 are treated as empty. selectAt and removeNearest prune
	 * them from the list, while the counting, interpolation and save methods skip them.
	 */
	protected ArrayList<Item2> points;

	/**
	 * Set to true by paint or updateTransform; until then the scale and offset fields below are
	 * unset, so selectAt and removeNearest refuse to run.
	 */
	protected boolean painted;
	/**
	 * Each axis maps as screen = scale * world + offset, and selectAt inverts this mapping to
	 * place new points.
	 */
	protected double scaleX;
	protected double offsetX;
	protected double scaleY;
	protected double offsetY;
	/**
	 * Either one of the listed points or a new point just added by selectAt; it is cleared
	 * whenever its point is removed.
	 */
	public Item2 selected = null;

	/**
	 * Scratch accumulators reused on every interpolate call; they are reallocated when
	 * neighborCount no longer matches their length.
	 */
	protected double[] weightSums = new double[10];
	/**
	 * neighborCount, spread and bias are passed to Item2.computeValues on each interpolate call
	 * and can be changed through setParameters.
	 */
	protected int neighborCount = 10;
	protected float spread = 4f;
	protected float bias = 0f;

	/**
	 * Static, so it is shared by all layers. Each method copies it once, and when it is true every
	 * loop breaks after processing its first element.
	 */
	public static boolean interrupted = false;

	public PointLayer() {
		points = new ArrayList<Item2>();
		painted = false;
	}

	public int size() {
		return points.size();
	}

	/**
	 * Counts points with data. If an exception is caught, it is logged and 0 is returned.
	 */
	public int countActive() {
		try {
			boolean localInterrupt = interrupted;

			int count = 0;
			for (Item2 p : points) {
				if (p.pointCount() > 0)
					count++;
				if (localInterrupt)
					break;				
			}
			return count;
		} 
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return 0;
	}

	@Override
	public boolean isVisible(int time) {
		return false;
	}

	@Override
	public int getPriority(int time) {
		return 1;
	}

	@Override
	public void writeSeries(AxisRange xAxis, AxisRange yAxis, int time) {
	}

	@Override
	public void writeSummary(AxisRange xAxis, int time) {
	}

	/**
	 * Draws only when the painter's lineWidth is 1. Each call refreshes the cached transform and
	 * every point's screen position, which the hit tests rely on afterwards.
	 */
	@Override
	public void paint(LinePainter painter, int time) {
		try {
			boolean localInterrupt = interrupted;

			if (painter.lineWidth != 1)
				return;

			Viewport axis = painter.axis;
			ViewTransform xf = painter.viewport;
			Graphics2D g2 = painter.graphics;
	
			int size = 15;
			// With a size of 15, halfSize is 7, so a disc spans from p.screenX - 7 to p.screenX +
			// 8.
			int halfSize = (size / 2);

			g2.setStroke(StrokeStyles.thickStroke);
			g2.setColor(Color.green);

			painted = true;
			scaleX = xf.getScaleX();
			offsetX = xf.getOffsetX();
			scaleY = xf.getScaleY();
			offsetY = xf.getOffsetY();
			
			for(Item2 p: points) {
				// Screen positions are truncated to int. For example, scaleX 2, worldX 10.6 and
				// offsetX 5 give 26.2, which becomes 26.
				p.screenX = (int)( scaleX * p.worldX + offsetX);
				p.screenY = (int)( scaleY * p.worldY + offsetY);
	
				g2.fillOval(p.screenX - halfSize, p.screenY - halfSize, size, size);					
				if (localInterrupt)
					break;			
			}
			// The selection outline uses the screen position from its last paint, or the click
			// position if selectAt created it.
			if (selected != null) {
				g2.setColor(Color.red);
				g2.drawOval(selected.screenX - halfSize, selected.screenY - halfSize, size, size);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Removes the point closest to (x, y) in screen space, with no distance limit. The only case
	 * that removes nothing is an empty list after pruning. Failures are logged and rethrown.
	 */
	public void removeNearest(int x, int y) throws Exception {
		try {
			boolean localInterrupt = interrupted;
			// Pruning walks backward so that removing element i does not shift elements that have
			// not yet been visited.
			for (int i = points.size() - 1; i >= 0; i--) {
				Item2 p = points.get(i);
				
				if (p.pointCount() < 1) {
					if (p == selected)
						selected = null;
					
					points.remove(i);
				}
				
				if (localInterrupt)
					break;			
			}
	
			if (!painted)
				throw (new Exception(MESSAGES[0]));
			
			int bestDistance = 1000000000;
			int bestIndex = -9999;
	
			for (int i = 0; i < points.size(); i++) {
				Item2 p = points.get(i);
				
				// Manhattan distance in pixels: a click at (100, 50) against a point at (97, 55)
				// gives 3 + 5 = 8.
				int distance = Math.abs(x - p.screenX) + Math.abs(y - p.screenY);
				if (distance < bestDistance) {
					bestDistance = distance;
					bestIndex = i;
				}
				
				if (localInterrupt)
					break;			
			}

			// bestIndex keeps its -9999 sentinel only when no point was compared.
			if (bestIndex >= 0) {
				Item2 p = points.get(bestIndex);
				if (p == selected)
					selected = null;
				
				points.remove(bestIndex);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			throw(ex);
		}
		return;
	}

	public void clear() {
		try {
			points.clear();
			selected = null;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns false only when the click hits the point that is already selected. It returns true
	 * after selecting another point within reach, or after adding a new point at the click.
	 */
	public boolean selectAt(int x, int y) throws Exception {
		try {
			boolean localInterrupt = interrupted;
			for (int i = points.size() - 1; i >= 0; i--) {
				Item2 point = points.get(i);
				
				if (point.pointCount() < 1) {
					if (point == selected)
						selected = null;
					
					points.remove(i);
				}
				
				if (localInterrupt)
					break;			
			}

			if (!painted)
				throw (new Exception(MESSAGES[0]));

			// A hit needs a Manhattan distance strictly below 25 pixels, so a point at offset (12,
			// 13) misses.
			int bestDistance = 25;
			int bestIndex = -9999;
	
			for (int i = 0; i < points.size(); i++) {
				Item2 p = points.get(i);
				int distance = Math.abs(x - p.screenX) + Math.abs(y - p.screenY);
				if (distance < bestDistance) {
					bestDistance = distance;
					bestIndex = i;
				}
				if (localInterrupt)
					break;			
				}
	
			if (bestIndex >= 0) {
				if (points.get(bestIndex) == selected)
					return false;
				else selected = points.get(bestIndex);
			}
			else {
				// If nothing is within reach, a new Item2 is created at the clicked pixel. It
				// becomes the selection and is appended to the list.
				selected = new Item2();
				// Inverts the paint mapping: x = 205, offsetX = 5 and scaleX = 2 give worldX =
				// 100.
				selected.worldX = (x - offsetX) / scaleX;
				selected.worldY = (y - offsetY) / scaleY;
				selected.screenX = x;
				selected.screenY = y;
				points.add(selected);
			}
			return true;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			throw(ex);
		}
	}

	/**
	 * Returns neighborCount values, each a weighted average across the points with data:
	 * sum(weight * value) / sum(weight). Throws if no point has data. A new result array is
	 * returned on every call.
	 */
	public float[] interpolate(double x, double y) throws Exception {
		try {
			boolean localInterrupt = interrupted;
			float[] values = new float[neighborCount];

			if (weightSums.length != neighborCount)
				weightSums = new double[neighborCount];
			
			// The accumulators must be zeroed because they keep their contents from the previous
			// call.
			for (int i = 0; i < neighborCount; i++) {
				weightSums[i] = 0f;
				if (localInterrupt)
					break;			
			}
			
			// Starting at 1e-40 rather than 0 keeps the final division defined; its effect on real
			// sums is negligible.
			double weightSum = 1e-40;
			int count = 0;
			
			for (Item2 city: points) {
				if (city.pointCount() > 0) {
					// computeValues must run before getValues, and getValues must yield at least
					// neighborCount entries.
					city.computeValues(bias, spread, neighborCount);
					float[] cityValues = city.getValues();
					
					// Offsets are scaled by 0.01 before squaring. A point 100 world units away
					// gives dx = 1 and a weight of about 1, while one 200 units away gives a
					// weight of about 0.25.
					double dx = 0.01 * (x - city.worldX);
					double dy = 0.01 * (y - city.worldY);
					
					// The 1e-6 term keeps the weight finite when (x, y) lies exactly on a point,
					// capping it near 1e6.
					double weight = 1d / (1e-6 + (dx * dx + dy * dy));
					count++;
					weightSum += weight;
					
					for(int i = 0; i < neighborCount; i++) {
						weightSums[i] += weight * cityValues[i];	
						if (localInterrupt)
							break;			
					}
	
				}
				if (localInterrupt)
					break;			
			}
			
			if (count < 1)
				throw(new Exception(MESSAGES[3]));
			
			for(int i = 0; i < neighborCount; i++) {
				values[i] = (float)(weightSums[i] / weightSum);	
				if (localInterrupt)
					break;			
			}
			return values;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			throw(ex);
		}
	}

	/**
	 * Works like interpolate but blends a single scalar: each point's valueAt(blendFactor) is
	 * weighted by the same inverse squared distance.
	 */
	public double interpolateValue(double x, double y, double blendFactor) throws Exception {
		try {
			boolean localInterrupt = interrupted;
			double weightSum = 1e-40;
			double valueSum = 0d;
			
			int count = 0;
			for (Item2 city: points) {
				if (city.pointCount() > 0) {
					double dx = 0.01 * (x - city.worldX);
					double dy = 0.01 * (y - city.worldY);
					
					double weight = 1d / (1e-6 + (dx * dx + dy * dy));
					count++;
					valueSum += (weight * city.valueAt(blendFactor));
					weightSum += weight;
				}
				if (localInterrupt)
					break;			
			}
			
			if (count < 1)
				throw(new Exception(MESSAGES[3]));
			
			return (valueSum / weightSum);			
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			throw(ex);
		}		
	}

	/**
	 * The new values take effect on the next interpolate call, which also resizes weightSums if
	 * the count changed.
	 */
	public void setParameters(float bias, float spread, int count) {
		try {
			neighborCount = count;
			this.spread = spread;
			this.bias = bias;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return;
	}

	/**
	 * Writes only points with data, each under a root element named by MESSAGES[2]. The file is
	 * written once the whole document is built. Failures are logged and rethrown.
	 */
	public void saveXml(String filename) throws Exception {
		try {
			boolean localInterrupt = interrupted;
			Document doc = Xml.newDocument();
			Element root = doc.createElement(MESSAGES[2]);
			doc.appendChild(root);

			for (Item2 p: points) {
				if (p.pointCount() > 0) {
					p.writeXml(root);
				}
				if (localInterrupt)
					break;			
			}
			Xml.write(doc, filename);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			throw(ex);
		}
		return;
	}

	/**
	 * The list is cleared first, so a missing file leaves the layer empty. Exceptions are logged
	 * but not rethrown, which means points read before a failure stay in the list.
	 */
	public void loadXml(String filename) {
		try {
			boolean localInterrupt = interrupted;
			points.clear();
			if (!FileUtil.exists(filename))
				return;
			
			Document doc = Xml.read(filename);
			Element root = (Element) doc.getFirstChild();
			// Only children of the first document node whose name matches MESSAGES[1] are loaded.
			Iterator<?> items = Xml.children(root, MESSAGES[1]).iterator();

			while (items.hasNext()) {
				Element item = (Element) items.next();
				Item2 p = new Item2();

				p.readXml(item);
				points.add(p);
				if (localInterrupt)
					break;			
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return;
	}

	/**
	 * Caches the transform and sets painted, just as paint does, but leaves point screen positions
	 * unchanged. Hit tests therefore keep using positions from the last paint.
	 */
	public void updateTransform(LinePainter painter) {
		try {
			Viewport axis = painter.axis;
			ViewTransform xf = painter.viewport;
			Graphics2D g2 = painter.graphics;
	
			if (painter.lineWidth != 1)
				return;
			
			int halfSize = (19 / 2);

			g2.setStroke(StrokeStyles.thickStroke);
			g2.setColor(Color.green);

			painted = true;
			scaleX = xf.getScaleX();
			offsetX = xf.getOffsetX();
			scaleY = xf.getScaleY();
			offsetY = xf.getOffsetY();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Only sets the normal stroke and green colour on the painter's graphics, and only when
	 * lineWidth is 1. It leaves painted and the cached transform unchanged.
	 */
	public void prepareLegend(LinePainter painter) {
		try {
			Viewport axis = painter.axis;
			ViewTransform xf = painter.viewport;
			Graphics2D g2 = painter.graphics;
	
			if (painter.lineWidth != 1)
				return;
			
			int halfSize = (19 / 2);

			g2.setStroke(StrokeStyles.normalStroke);
			g2.setColor(Color.green);

			xf.getScaleX();
			xf.getOffsetX();
			xf.getScaleY();
			xf.getOffsetY();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Filled once at class load. Entries 0 and 3 are exception messages, entry 1 is the XML item
	 * element name and entry 2 is the root element name.
	 */
	private static final String[] MESSAGES;
	
	static {
		String[] decoded = new String[4];
		decoded[0] = decode(">>\011:jN+\0101>\0360\011:j\035\u007f\0021x\001-\005tn\007<\013=p\011\u007f\017:{");
		decoded[1] = decode("\"0\0035j\0070\016");
		decoded[2] = decode("\"0\0035j\0070\016'");
		decoded[3] = decode(" 0@7q\000+\022;rN/\017=p\032\u007f\0105mN/\0117u\035");
		MESSAGES = decoded;
	}

	// Each character is XORed with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 110; break;
				case 1:
					key = 95; break;
				case 2:
					key = 96; break;
				case 3:
					key = 84; break;
				default:
					key = 30; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
}
