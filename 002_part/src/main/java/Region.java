/**
 * Rectangle bounds plus a best index (initially -9999) and found flag.
 */
public class Region
{
   public double x;
   public double y;
   public double width;
   public double height;
   public int bestIndex = -9999;
   public boolean found = false;
}
