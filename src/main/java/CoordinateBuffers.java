public class CoordinateBuffers {
	public double[] xValues;
	public double[] yValues;
	public double[] zValues;

	// Set to the object that allocated this collection.
	final Context owner;
	
	protected CoordinateBuffers(Context ctx) {
		this.owner = ctx;
		this.xValues = new double[6];
		this.yValues = new double[6];
		this.zValues = new double[6];
	}
}
