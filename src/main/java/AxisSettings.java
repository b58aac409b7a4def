/**
 * Axis state for one SweepExperiment: a precision and x/y bounds, plus two flags that all
 * instances share.
 */
public class AxisSettings
  {
  final SweepExperiment owner;
  public int precision;
  public static boolean autoRange, breakLoops;
  public double xMin;
  public double xMax;
  public double yMin;
  public double yMax;
  protected AxisSettings(SweepExperiment experiment) { owner = experiment; }
  }
