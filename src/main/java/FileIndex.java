import java.io.RandomAccessFile;

// The rendered buffer of a GatherSet (a folder): the stored bytes of every gather's records in
// one data file, and an index of one FileHeader per gather (its number, record count and first
// record), built for one distance.
public class FileIndex
{
	protected final String folder;
	protected RandomAccessFile data;
	protected RandomAccessFile index;
	/**
	 * -9999 until start is called or a built index.bin is read.
	 */
	protected double distance = -9999;
	protected int recordSize;
	protected int records;
	protected int gathers;
	protected boolean built;

	public FileIndex(String folder)
	{
		this.folder = folder;
		built = FileUtil.exists(FileUtil.combine(folder, "index.bin"));
		if (built)
		{
			try (RandomAccessFile in = new RandomAccessFile(FileUtil.combine(folder, "index.bin"), "r"))
			{
				// start writes this int as 0 and only finish sets it to 1000, so an unfinished
				// index reads as not built.
				if (in.readInt() != 1000)
				{
					built = false;
					return;
				}
				distance = in.readDouble();
				gathers = in.readInt();
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
				built = false;
			}
		}
	}

	public boolean isBuilt()
	{
		return built;
	}

	public double getDistance()
	{
		return distance;
	}

	public int getGatherCount()
	{
		return gathers;
	}

	// Starts a new buffer for [distance]; the other values describe the records.
	public void start(double distance, int headerSize, int recordSize, float maxValue, int channelCount) throws Exception
	{
		FileUtil.ensureDirectory(folder);
		this.distance = distance;
		this.recordSize = recordSize;
		records = 0;
		gathers = 0;
		built = false;
		data = new RandomAccessFile(FileUtil.combine(folder, "records.bin"), "rw");
		data.setLength(0);
		index = new RandomAccessFile(FileUtil.combine(folder, "index.bin"), "rw");
		index.setLength(0);
		// Version placeholder. finish writes 1000 last, so a partly written index is never taken
		// as built.
		index.writeInt(0);
		index.writeDouble(distance);
		// Gather count placeholder at byte 12, after the 4-byte version and the 8-byte distance.
		index.writeInt(0);
	}

	// Adds one gather: the stored bytes of its records.
	public void append(DataSet set) throws Exception
	{
		// offsetX holds the gather number, and firstRecord counts records, not bytes.
		FileHeader entry = new FileHeader(gathers, 0);
		entry.count = set.size();
		entry.firstRecord = records;
		entry.timestamp = System.currentTimeMillis();
		for (int i = 0; i < set.size(); i++)
		{
			Record r = set.getRecord(i);
			if (r.raw != null)
				data.write(r.raw.array(), 0, Math.min(recordSize, r.raw.capacity()));
			else
				data.write(new byte[recordSize]);
		}
		entry.save(index);
		records += set.size();
		gathers++;
	}

	public void finish() throws Exception
	{
		// 12 = the 4-byte version + the 8-byte distance.
		index.seek(12);
		index.writeInt(gathers);
		index.seek(0);
		index.writeInt(1000);
		index.close();
		data.close();
		built = true;
	}
}
