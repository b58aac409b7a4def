/**
 * Serves interpolated float tiles from a PointLayer, caching each one under the integer grid cell
 * that holds the query point. getTile floors the coordinates by spacing. On a cache miss it pushes
 * offset, scaleFactor and tileSize into the shared source, interpolates at the cell's lower-left
 * corner and stores the result. Points in the same cell return the cached tile.
 */
public class CachedGrid
{
	protected double spacing = 2000;
  protected int tileSize = 10;
	protected float scaleFactor = 4;
	protected float offset = 0;

	protected PointLayer source;
  protected Cache<float[]> cache = new Cache<float[]>();
	//--------------------------------------------------------
  public CachedGrid(PointLayer source, 
                    double spacing, float offset, 
                    float scaleFactor, int tileSize)
  {
			try
			{
	        this.source = source;
	        this.spacing = spacing;
	        this.tileSize = tileSize;
	        this.scaleFactor = scaleFactor;
	        this.offset = offset;
			}
			catch(Exception e)
			{
					ErrorLogger.log(e);
			}
  }
	//--------------------------------------------------------
  public float[] getTile(double x, double y)
  throws Exception
  {
  			try
			{
				// Floor instead of an int cast keeps negative coordinates in the correct cell:
				// with spacing 2000, x = -1 gives tx = -1, not 0.
				int tx = (int)Math.floor(x / spacing);
				int ty = (int)Math.floor(y / spacing);

				// update lowerleft position
				double x2 = tx * spacing;
				double y2 = ty * spacing;

				if (!cache.contains(tx, ty))
				{
		      source.setParameters(offset,
		                      scaleFactor,
		                      tileSize);

			      // create tile
					float[] tile = source.interpolate(x2, y2);

					// store tile in cache
					cache.put(tile, tx, ty);
				}

				return cache.get(tx, ty);
			}
			catch(Exception e)
			{
					ErrorLogger.log(e);

					throw e;
			}
  }
}
