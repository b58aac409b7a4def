// Record with a label, a category, a count and a rank.
public class Record
{
	public String   label; // Label.
	public int      count=0; // Count.
	public Category category; // Category.
	public int      rank=-9999;
};
