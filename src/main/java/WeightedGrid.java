/**
 * Builds two grids over a table's sample points. For each cell point, every row adds a weight that
 * falls off with squared distance. One grid stores the total weight and the other stores the
 * weighted mean of the value column. The grids cover both axis ranges plus a margin on every side,
 * and each cell loops over all rows.
 */
public class WeightedGrid
{
  public Calculator weightSumGrid;
  
  public Calculator meanGrid;
  
  public WeightedGrid(DataTable paramDataTable, String paramString1, String paramString2, String paramString3, AxisRange paramAxisRange1, AxisRange paramAxisRange2, double paramDouble1, double paramDouble2)
    throws Exception
  {
    boolean bool = Calculator.debugMode;
    try
    {
      // Cells per axis are (2*margin + extent)/cellSize, truncated. For example, extent 10, margin
      // 1 and cell size 2 give 6 cells.
      int i = (int)((paramDouble2 * 2.0D + paramAxisRange1.getExtent()) / paramDouble1);
      int j = (int)((paramDouble2 * 2.0D + paramAxisRange2.getExtent()) / paramDouble1);
      // The grid origin sits one margin below each axis minimum, so cell i is at min - margin +
      // cellSize*i.
      double d1 = paramAxisRange1.getMin() - paramDouble2;
      double d2 = paramAxisRange2.getMin() - paramDouble2;
      this.weightSumGrid = new Calculator(i, j, d1, d2, paramDouble1, paramDouble1);
      this.meanGrid = new Calculator(i, j, d1, d2, paramDouble1, paramDouble1);
      this.meanGrid.fill(0.0F);
      this.weightSumGrid.fill(0.0F);
      float[][] arrayOfFloat1 = this.weightSumGrid.getCells();
      float[][] arrayOfFloat2 = this.meanGrid.getCells();
      int k = paramDataTable.getColumnIndex(paramString1);
      int m = paramDataTable.getColumnIndex(paramString2);
      int n = paramDataTable.getColumnIndex(paramString3);
      for (int i1 = 0; i1 < i; i1++)
      {
        for (int i2 = 0; i2 < j; i2++)
        {
          double d3 = d1 + paramDouble1 * i1;
          double d4 = d2 + paramDouble1 * i2;
          // The tiny starting weight keeps the division finite; with no rows the mean comes out 0.
          double d5 = 1.0E-20D;
          double d6 = 0.0D;
          int row = 0;
          while (row < paramDataTable.getRowCount())
          {
            double d7 = paramDataTable.getDouble(row, k);
            double d8 = paramDataTable.getDouble(row, m);
            double d9 = paramDataTable.getDouble(row, n);
            double d10 = d3 - d7;
            double d11 = d4 - d8;
            // inverse-distance weight for this sample
            double d12 = 1000.0D * (paramDouble1 * paramDouble1) / (paramDouble1 * paramDouble1 + (d10 * d10 + d11 * d11));
            // Each term is rounded to float before it is added to the double sums.
            d5 += (float)d12;
            d6 += (float)(d12 * d9);
            row++;
            if (bool) {
              break;
            }
          }
          arrayOfFloat1[i1][i2] = ((float)d5);
          arrayOfFloat2[i1][i2] = ((float)(d6 / d5));
          if (bool) {
            break;
          }
        }
        if (bool) {
          break;
        }
      }
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
      throw localException;
    }
  }
}
