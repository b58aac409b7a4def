/**
 * Display options for one series owned by a Rule: five display flags, all false at construction, a
 * name, a unit, a column index and a value range.
 */
public class SeriesOptions
  {
  final Rule owner;
  public boolean visible;
  public boolean smooth;
  public boolean dashed;
  public boolean filled;
  public boolean labelled;
  public String name;
  public String unit;
  public int columnIndex;
  public double minValue;
  public double maxValue;
  
  protected SeriesOptions(Rule rule) 
    { 
    owner = rule;
    visible = false;
    smooth = false;
    dashed = false;
    filled = false;
    labelled = false;
    }
  }
