/**
 * Holds count, sum, mean, variance and an index for a ResultRecord; valid and complete start
 * false, and the numbers start at Java's zero defaults.
 */
public class SampleStats
{
  public int count;
  
  public double mean;
  
  public double sum;
  
  public double variance;
  
  public boolean valid;
  
  public boolean complete;
  
  public int index;
  
  final ResultRecord result;
  
  protected SampleStats(ResultRecord paramResultRecord)
  {
    this.result = paramResultRecord;
    this.valid = false;
    this.complete = false;
  }
}
