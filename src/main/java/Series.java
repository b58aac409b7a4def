public class Series{
	public double start, end; // bounds of the range window
	public int count; // the number of values added
	public DoubleList values;

	final Chart owner;

	// The named series of a DataSet: a name, a value and its sample points.
	public String name;
	public double value;
	public java.util.ArrayList<SamplePoint> points = new java.util.ArrayList<SamplePoint>();

	public Series(){
		this.owner = null;
	}

	public Series(final Chart owner, double start, double end){
		super();
		this.owner = owner;
		count = 0;
		values = new DoubleList();
		this.start = start;
		this.end = end;
	}

	/**
	 * The value goes to slot count and count then advances; if set throws, count is unchanged and
	 * the error is only logged.
	 */
	public void add(int value){
		try{
			values.set(count, value);
			++count;
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}
}
