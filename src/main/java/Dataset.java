/**
 * Contract for a data set that can be copied, cleared, filled with three-coordinate samples, and
 * queried by index for values and weights.
 */
public interface Dataset
  {
  public Dataset clone();
  public int indexOf(double x, double y);
  public double getValue(int index);
  public double getWeight(int index);
  public double getTotal();
  public void setVisible(boolean newVisible);
  public void reset();
  public void addSample(double x, double y, double z);
  public void setName(String newName);
  public void setUnit(String newUnit);
  }
