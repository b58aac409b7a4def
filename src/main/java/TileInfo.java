/**
 * Raster tile of short pixels with width, height and scale; noData defaults to -9999.
 */
public class TileInfo
{
  public int width;
  
  public int height;
  
  public short[] pixels;
  
  public float scale;
  
  public int noData = -9999;
}
