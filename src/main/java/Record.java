// Record with a label, a category, a count and a rank.
public class Record
{
	public String   label; // Label.
	public int      count=0; // Count.
	public DataType category; // Category.
	public int      rank=-9999;
	public DataSeries2 data = new DataSeries2(); // Samples of this record.

	public DataSeries2 getData()
	{
		return data;
	}

	// The record as a row of its data set's table: its values (one per schema column) and flags.
	protected Column values = new Column(0);
	public int id;
	/**
	 * Starts true. RangeCriteriaPanel.applyRangeFilter only ANDs it with a range test, so that
	 * filter can clear it but never set it.
	 */
	public boolean selected = true;
	public boolean valid = true;
	public boolean excluded, hidden, locked;
	public boolean averageHit, thresholdHit;
	public float baseValue, hookOffset, meanOffset, ratio;
	public java.nio.ByteBuffer raw;
	public final Options options = new Options(); // drawing options (ColorOptionsPanel)
	public static class Options { public boolean enabled = true; }

	public Column getValues() { return values; }

	// The record's float trace (the same series as getData()).
	public DataSeries2 getSeries() { return data; }

	/**
	 * True only when the series holds at least one sample.
	 */
	public boolean hasSeries() { return data.getLength() > 0; }

	protected Adjustment adjustment = new Adjustment(); // the engine's corrections of the trace
	public Adjustment getAdjustment() { return adjustment; }
	protected Flags flags = new Flags(); // the record's flags (direction: PopulationMapper)
	public Flags getFlags() { return flags; }
};
