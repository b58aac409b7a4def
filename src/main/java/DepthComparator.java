/*
 * Orders Sample objects by ascending weight; equal weights, and NaN weights, compare as 0.
 */
import java.util.Comparator;

public class DepthComparator
implements Comparator<Sample>
  {
  @Override
  public int compare(Sample s1, Sample s2) 
    {
    try
      {
      if (s1.weight < s2.weight)
        return -1;
      else if (s1.weight > s2.weight)
        return 1;
      return 0;
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    // Reached only when the comparison throws, as with a null sample, so that pair counts as
    // equal.
    return 0;
    }
  }
