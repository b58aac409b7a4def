public class Series{
	public double startX, startY; // coordinates of the starting point
	public int count; // the number of values added
	public DoubleList values;

	final Chart owner;

	public Series(final Chart owner, double startX, double startY){
		super();
		this.owner = owner;
		count = 0;
		values = new DoubleList();
		this.startX = startX;
		this.startY = startY;
	}

	public void add(int value){
		try{
			values.set(count, value);
			++count;
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}
}
