/**
 * A 3-D point that moves to the running mean of the samples added to it, counting its starting
 * point as one sample, plus fields that cache its projection onto a line.
 */
public class RunningCentroid {
	public double x;

	public double y;

	public double z;

	public double sampleCount;

	public double projection;

	public double projectedX;

	public double projectedY;

	public double projectedDistance;

	public static boolean debugEnabled = false;

	public RunningCentroid(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		sampleCount = 1.0;
	}

	@Override
	public RunningCentroid clone() {
		// Only the coordinates are copied; the copy's sampleCount starts again at 1 and its
		// projection fields are zero.
		RunningCentroid centroid = new RunningCentroid(x, y, z);
		return centroid;
	}

	public boolean isWithin(double x2, double y2, double radius) {
		double dx = x2 - x;
		double dy = y2 - y;
		// The tiny constant keeps the sqrt argument positive, and the strict < puts a point
		// exactly at the radius outside.
		return Math.sqrt(1e-80 + dx * dx + dy * dy) < radius;
	}

	public void addSample(double px, double py, double pz) {
		// Example: with x = 2 and a count of 1, adding 4 gives (1·2 + 4)/2 = 3 and a count of 2.
		x = (sampleCount * x + px) / (sampleCount + 1.0);
		y = (sampleCount * y + py) / (sampleCount + 1.0);
		z = (sampleCount * z + pz) / (sampleCount + 1.0);
		sampleCount += 1.0;
	}

	public void project(double px, double py, double angle, double scale)
			throws Exception {
		try {
			// projection is the dot product of (point − (px,py)) with (angle, scale); when that
			// vector has unit length, projectedX/Y is the foot of the perpendicular and
			// projectedDistance is the distance from the point to the line.
			projection = (x - px) * angle + (y - py) * scale;
			projectedX = px + angle * projection;
			projectedY = py + scale * projection;
			double dx = projectedX - x;
			double dy = projectedY - y;
			projectedDistance = Math.sqrt(1e-60 + dx * dx + dy * dy);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}
}
