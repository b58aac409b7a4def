// The header of a gather line's data (a properties file): its samples per trace and the time
// of the first and last sample.
public class Header
{
	protected final FieldDescriptor values = new FieldDescriptor();

	/**
	 * A missing file leaves every value at its default of 0. Load errors reach the caller.
	 */
	public Header(String path) throws Exception
	{
		if (FileUtil.exists(path))
			values.load(path);
	}

	public int getSampleCount()
	{
		return values.getInt("sampleCount", 0);
	}

	public double getStartTime()
	{
		return values.getDouble("startTime", 0);
	}

	public double getEndTime()
	{
		return values.getDouble("endTime", 0);
	}
}
