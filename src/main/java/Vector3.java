/**
 * Mutable 3D vector of doubles whose operations write their result into this instance: set,
 * in-place normalisation, and the cross or component-wise product of two other vectors.
 */
public class Vector3 {
	
	public double x = 0;
	public double y = 0;
	public double z = 0;
	
	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public void normalize() {
		try {
			final double e = 1E-20;

			double l = x * x + y * y + z * z;

			// Compares the squared length, so vectors shorter than 1e-10 are left unchanged
			// instead of being divided by almost zero.
			if (l < e) {
				return;
			}

			l = Math.sqrt(l);
			x = x / l;
			y = y / l;
			z = z / l;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}


	}
	
	/**
	 * The result is written into this while it is computed, so passing this as vA or vB overwrites
	 * inputs that later lines still read.
	 */
	public void cross(Vector3 vA, Vector3 vB) {
	    try {
	        this.x = vA.y * vB.z - vA.z * vB.y;
	        this.y = vA.z * vB.x - vA.x * vB.z;
	        this.z = vA.x * vB.y - vA.y * vB.x;
	    } catch (Exception ex) {
	        ErrorLogger.log(ex);
	    }
	}
	
	public void multiplyComponents(Vector3 vA, Vector3 vB) {
		try {
			this.x = vA.x * vB.x;
			this.y = vA.y * vB.y;
			this.z = vA.z * vB.z;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
