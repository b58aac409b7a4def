/**
 * Holds a weighted sum, a weight sum and a delay for a NodeSmoothingSolver; weightSum starts at
 * 1.0E-50, not zero.
 */
public class ParameterSet
{
  public double weightedSum;
  public double delay;
  public double weightSum;
  final NodeSmoothingSolver solver;
  
  protected ParameterSet(NodeSmoothingSolver paramNodeSmoothingSolver)
  {
    this.solver = paramNodeSmoothingSolver;
    this.weightedSum = 0.0D;
    this.delay = 0.0D;
    this.weightSum = 1.0E-50D;
  }
}
