/**
 * Reads a source table block by block into one reused buffer, passes each block to the shared
 * application context for processing, and advances a row position that also drives progress
 * reporting. Call start() before advance(), since it resets the buffer and position and fetches
 * the stats, counter, model and tracker objects from the context.
 */
public class ChunkReader
{
	protected DataTable2 source;
	DataSet buffer = new DataSet();
	protected int position = 0;
	
	protected DataTable model;
	protected ColumnIndex tracker;
	
	public DataTable getModel() { return model; }
	public ColumnIndex getTracker() { return tracker; }
	public DataTable getStats() { return stats; }
	public ColumnIndex getCounter() { return counter; }
	
	protected DataTable stats;
	protected ColumnIndex counter;
	
	public ChunkReader(DataTable2 source) { this.source = source; }

	public void start() throws Exception
	{
		try
		{
			buffer = new DataSet();
			
			stats = AppContext2.getInstance().getStatsTable();
			counter = AppContext2.getInstance().getCounterIndex();
			
			model = AppContext2.getInstance().getModelTable();
			tracker = AppContext2.getInstance().getTrackerIndex();
			
			position = 0;
		}
		catch (Exception ex){ ErrorLogger.log(ex); throw ex; }
	}
	
	public double percentDone()
	{
		// Adding 1 to the row count keeps an empty source from dividing by zero. For example, 99
		// rows fully read gives 100*99/100 = 99.
		return 100 * (double)position / (double)(1+source.getRowCount());
	}
	
	public boolean advance(boolean storeModel, boolean clipTraces) throws Exception
	{
		try
		{
			// A false return tells the caller that every row has been read.
			if (position >= source.getRowCount()) return false;
			
			int blockSize = source.blockSize();
			
			// Read in the next block of data.
			buffer.reset(false);
		
			source.load(buffer, position, blockSize);			
			AppContext2.getInstance().process(buffer, storeModel, clipTraces);			
			
			// This advances by the rows actually loaded, which may be fewer than blockSize.
			position += buffer.size();
		}
		catch (Exception ex){ ErrorLogger.log(ex); throw ex; }
		
		return true;
	}
	
	
	public DataSet getBuffer() { return buffer; }
	
	
}
