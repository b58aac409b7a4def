public class ParameterSet
{
  public double maxValue;
  public double minValue;
  public double tolerance;
  final NodeSmoothingSolver solver;
  
  protected ParameterSet(NodeSmoothingSolver paramNodeSmoothingSolver)
  {
    this.solver = paramNodeSmoothingSolver;
    this.maxValue = 0.0D;
    this.minValue = 0.0D;
    this.tolerance = 1.0E-50D;
  }
}
