/*
 * Plain data holder for one chart entry: its kind, index, count, a list of index ranges and value
 * statistics; the constructor only creates the empty list.
 */
import java.util.ArrayList;

public class ChartData
{
  public int kind;
  public int index;
  public int count;
  public ArrayList<IndexRange> entries;
  public double minValue;
  public double maxValue;
  public double mean;
  public double deviation;

  public ChartData()
  {
    this.entries = new ArrayList<IndexRange>();
  }
}
