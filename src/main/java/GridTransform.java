/**
 * Projects 2D points onto a line through (offsetX, offsetY) at a given angle in radians and rounds
 * the projection to integer steps of length scale. Each setter stores its value and then calls
 * updateDirection, which recomputes the cached cosine and sine, clamps scale to at least 10 and
 * clears the tracked index range. indexOf, getX, getY and the range tracking all read those cached
 * values, so a field changed directly needs an updateDirection call before use. addSample widens
 * minIndex and maxIndex with the indices of a square's four corners, and saveSettings and
 * loadSettings persist offset, scale and angle under the static keys.
 */
public class GridTransform implements IndexTransform
{
	protected double offsetX = 0;
	protected double offsetY = 0;

	protected double angle = 0;
  protected double scale;
  protected double rotation;
  protected double skew;
  
  /**
   * Inverted start values let the first includePoint set both bounds to its index; while no point
   * is included, minIndex stays above maxIndex.
   */
  protected int minIndex = Integer.MAX_VALUE;
  protected int maxIndex = Integer.MIN_VALUE;
  
	protected double cosAngle = 1;
	protected double sinAngle = 0;

	//----------------------------------------------------------
	public double getScale() { return scale;}
	//----------------------------------------------------------
	public double getSkew() { return skew;}
	//----------------------------------------------------------
  public GridTransform()
  {
      // Fields are assigned directly; the cosine and sine defaults already match angle 0, so no
      // updateDirection call is needed here.
      scale = 100.0;
      rotation = 0.0;
      skew = 0.0;
  }
	//----------------------------------------------------------
  public double dot(double x, double y)
  {
      try
      {
	  // Signed distance along the direction from the offset point: angle 0, offset (100, 0) and
	  // point (350, 40) give 250.
	  return (cosAngle * (x - offsetX) + sinAngle * (y - offsetY));
      }
      catch(Exception e)
      {
          ErrorLogger.log(e);
      }
      
      return 0;
  }
	//----------------------------------------------------------
  public double perpendicularDistance(double x, double y)
  {
      try
      {
	  	// The foot of the perpendicular is the offset plus dot times the unit direction. With
	  	// angle 0, offset (0, 0) and point (3, 4), the foot is (3, 0) and the distance is 4.
	  	double dot = (cosAngle * (x - offsetX) + sinAngle * (y - offsetY));

	  	double x2 = offsetX + dot * (cosAngle);
	  	double y2 = offsetY + dot * (sinAngle);
	  	x -= x2;
	  	y -= y2;
	  
	  return Math.sqrt(x*x + y*y);
      }
      catch(Exception e)
      {
          ErrorLogger.log(e);
      }
      
      return 0;
  }
	//----------------------------------------------------------
	/// <summary>
	/// Clones the transform's settings
	/// </summary>
	//----------------------------------------------------------
   @Override
   public IndexTransform clone()
   {
	   // Only scale, angle and offset are carried over, and each setter clears the clone's index
	   // range.
	   GridTransform result = new GridTransform();

	   // copy settings
	   result.setScale(scale);
	   result.setAngle(angle);
	   result.setOffset(offsetX, offsetY);

	   return result;
   }
	//----------------------------------------------------------
	public void setScale(double value) 
	{
		scale = value;
		updateDirection(true);
	}
	//----------------------------------------------------------
	public double getAngle() {return angle;}
	//----------------------------------------------------------
	public void setAngle(double value) 
	{
		angle = value;
		updateDirection(true);
	}
	//----------------------------------------------------------
	public double getOffsetX() {return offsetX;}
	public double getOffsetY() {return offsetY;}
	//----------------------------------------------------------
	public void setOffset(double x, double y) 
	{
		offsetX = x;
		offsetY = y;
		updateDirection(true);
	}
	//----------------------------------------------------------
	public static final String rootKey;
	public static final String xKey;
	public static final String yKey;
	public static final String scaleKey;
	public static final String angleKey;

	static
	{
		// loadSettings looks values up by these keys, so changing one makes earlier saved files
		// fall back to the defaults.
		angleKey = decode("`3\006\015g");
		rootKey = decode("u/\000\017qg2\023\014");
		xKey = decode("y");
		scaleKey = decode("r>\000\015g");
		yKey = decode("x");
	}
	//----------------------------------------------------------
	// XOR-decodes an encoded literal
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int pos=0; pos < chars.length; pos++)
		{
			int mask;
			switch (pos % 5)
			{
				case 0: mask = 1; break;
				case 1: mask = 93; break;
				case 2: mask = 97; break;
				case 3: mask = 97; break;
				default: mask = 2; break;
			}
			chars[pos] = (char) (chars[pos] ^ mask);
		}
		return new String(chars).intern();
	}
	//----------------------------------------------------------
   @Override
   public void saveSettings(String path)
   {
	   	try
	   	{
		   	// write contents to string
		   	FieldDescriptor mapping = new FieldDescriptor();
		   	mapping.setDouble(xKey, offsetX);
		   	mapping.setDouble(yKey, offsetY);
		   	mapping.setDouble(scaleKey, scale);
		   	mapping.setDouble(angleKey, angle);
		   	
		   	mapping.save(path);
	   	}
	   	catch(Exception e)
		{
			ErrorLogger.log(e);
		}
  }
	//--------------------------------------------------------------
   @Override
   public void loadSettings(String path)
   {
	   try
	   {
		   	FieldDescriptor mapping = new FieldDescriptor();
           	mapping.load(path);

			// read values from the mapping
			offsetX = mapping.getDouble(xKey, 0.0);
			offsetY = mapping.getDouble(yKey, 0.0);
			// A missing scale falls back to 1000, unlike the constructor's 100. updateDirection
			// then rebuilds the cosine and sine, clamps scale and clears the index range.
			scale = mapping.getDouble(scaleKey, 1000.0);
			angle = mapping.getDouble(angleKey, 0.0);
			updateDirection(true);
	   }
	   catch(Exception e)
	   {
	   	ErrorLogger.log(e);
	   }
   }
	//--------------------------------------------------------------
	@Override
	public void reset() 
	{
		minIndex = Integer.MAX_VALUE;
		maxIndex = Integer.MIN_VALUE;
	}
	//--------------------------------------------------------------
	@Override
	public void addSample(double x, double y, double halfSize) 
	{
			// determine left top
			includePoint(x - halfSize, y - halfSize);

			// determine left bottom
			includePoint(x - halfSize, y + halfSize);

			// determine right top
			includePoint(x + halfSize, y - halfSize);

			// determine right bottom
			includePoint(x + halfSize, y + halfSize);		
	}
	//--------------------------------------------------------------
	public void includePoint(double x, double y) 
	{
			// determine record index by orientation
	  	int index = indexOf(x, y);
	  	
		// determine minimum measurement index
		minIndex = Math.min(minIndex, index);

		// determine maximum measurement index
		maxIndex = Math.max(maxIndex, index);
	}
   //----------------------------------------------------------
   /// <summary>
   /// Updates the direction and limits the step size
   /// </summary>
   //----------------------------------------------------------
   @Override
   public void updateDirection(boolean reset)
   {
       try
       {
		   	cosAngle = Math.cos(angle);
    		sinAngle = Math.sin(angle);

			// The clamp also keeps indexOf from dividing by zero or by a negative step.
			scale = Math.max(10.0, scale);
			if (reset)
           		reset();
       }
       catch(Exception e)
       {
           	ErrorLogger.log(e);
       }
   }
   //----------------------------------------------------------
   /// <summary>
   /// Gets the x - value
   /// </summary>
   //----------------------------------------------------------
   @Override
   public double getX(int index)
   {
       try
       {
           	// Inverse of indexOf along the line only: angle 0, offset (100, 0), scale 10 and index
           	// 3 give x = 130.
           	return offsetX + (cosAngle) * (index * scale);
       }
       catch(Exception e)
       {
           	ErrorLogger.log(e);
       }
       
       return 0.0;
   }
   //----------------------------------------------------------
   /// <summary>
   /// Gets the y - value
   /// </summary>
   //----------------------------------------------------------
   @Override
   public double getY(int index)
   {
	   	try
	   	{
		   	return offsetY + sinAngle * (index * scale);
	   	}
	   	catch(Exception e)
	    {
           	ErrorLogger.log(e);
        }
       
       return 0.0;
    }
   //----------------------------------------------------------
   /// <summary>
   /// Gets the nearest step index along the direction
   /// </summary>
   //----------------------------------------------------------
   @Override
   public int indexOf(double x, double y)
   {
       try
       {
           // Math.round picks the nearest step, with halves rounding up: dot 25 with scale 10
           // gives 3, and dot -25 gives -2.
           return (int)Math.round(dot(x, y) / scale);
       }
       catch(Exception e)
       {
           ErrorLogger.log(e);
       }
       
       return 0;
   }
   //----------------------------------------------------------
   /// <summary>
   /// Gets the step size
   /// </summary>
   //----------------------------------------------------------
   @Override
   public double getStepSize()
   {
 	  return scale; 
   }
}
