/**
 * Grid cell owned by a Sampler, with row and column indices and a weight and hit count that both
 * start at zero.
 */
public class GridCell
  {
  public int rowIndex;
  public int columnIndex;
  public double weight;
  public int hits;
  final Sampler owner;
  public GridCell(Sampler sampler, int gridWidth) 
    {
    owner = sampler;
    weight = 0;
    hits = 0;
    columnIndex = gridWidth;
    }
  }
