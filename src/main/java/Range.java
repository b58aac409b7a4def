/**
 * Pairs start and end indices with matching start and end double values.
 */
public class Range
{
  public int endIndex;
  
  public int startIndex;
  
  public double end;
  
  public double start;
}
