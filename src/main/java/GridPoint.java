/**
 * Plain holder of public integer x/y offsets and double x/y weights.
 */
public class GridPoint
{
    public int offsetX;
    public int offsetY;
   
   public double weightX;
   public double weightY;   

} // class
