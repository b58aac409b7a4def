/*
 * Closed polygon whose double-precision vertices sit in the parallel arrays xs and ys, used as a
 * Layer. paint fills it in pixel coordinates, and writeSeries widens axis ranges to cover its
 * vertices. load and save use a binary file holding a magic code, a version and the vertex pairs,
 * and containsPoint tests a point by ray casting. Null arrays mean an empty polygon, and the
 * constructors and load never keep fewer than three vertices. containsPoint stores the test point
 * and ray direction in fields that segmentCrosses reads, so segmentCrosses is only meaningful when
 * called from there.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;

public class Polygon implements Layer 
{
	public double xs[];
	public double ys[];
	
	/**
	 * Scratch pixel buffers reused by paint; they are reallocated whenever the vertex count
	 * differs from their length.
	 */
	protected int pixelX[] = new int[3];
	protected int pixelY[] = new int[3];
	
	public Color fillColor = new Color( 192, 255, 192 );

	// guard static the painting loops test (plain static, default value)
	public static int guard;

	/**
	 * Copies the vertices, so later changes to xp and yp do not affect this polygon. Fewer than
	 * three points leave xs and ys null, and yp needs at least xp.length entries.
	 */
	public Polygon(
		double xp[],
		double yp[] )
	{
		try
		{
			if ( xp.length < 3 ) return;
			
			xs = new double[ xp.length];
			ys = new double[ xp.length];
			
			for ( int i = 0; i < xp.length; ++ i)
			{
				xs[i] = xp[i];
				ys[i] = yp[i];				
			} // i
			
		} // try
		
		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch
		
	} // constructor
	
	/**
	 * Allocates npoints zeroed vertices for the caller to fill in; below three, both arrays stay
	 * null.
	 */
	public Polygon(
		int npoints )
	{
		try
		{
			
			if ( npoints < 3 ) return;
			
			xs = new double[ npoints];
			ys = new double[ npoints];
						
		} // try
		
		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch
		
	} // constructor
	
	public Polygon()
	{}
	
   public static void runSelfTest()
   {
		try
		{
			// A 100 by 100 square with its corners in order. Its centre (50, 50) lies inside, so
			// the message in eval[1] is printed when containsPoint gives the expected answer.
			Polygon p = new Polygon( 4 );
	
			p.xs[0] = 0;
			p.ys[0] = 0;
			p.xs[1] = 100;
			p.ys[1] = 0;
			p.xs[2] = 100;
			p.ys[2] = 100;
			p.xs[3] = 0;
			p.ys[3] = 100;
	
			if ( p.containsPoint(50,50) ) System.out.println(eval[1]);
		} // try
	
		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch
	
	} // runSelfTest


	public void clear()
	{
		xs = null;
		ys = null;
		
	}	
	
	/**
	 * True only when both arrays exist and each holds at least three entries.
	 */
	public boolean isReady()
	{
		if ( xs == null || ys == null) return false;
		if ( xs.length < 3 || ys.length < 3) return false;
		
		else 
			return true;		
		
	} // isReady
	
	/**
	 * Vertices are cleared first, so a missing file, an unsupported version or a count below three
	 * leaves the polygon empty. Expected layout: an int magic 941854, an int version, and for
	 * version 1000 an int count followed by that many x, y pairs of doubles. A wrong magic code
	 * raises an exception with the message in eval[2]. Every exception is logged and then rethrown
	 * to the caller.
	 */
	public void load( String pathname )
		throws Exception
	{
		try
		{
			xs = null;
			ys= null;

			if ( !FileUtil.exists( pathname) ) return;

			RandomAccessFile br = new RandomAccessFile( pathname, eval[0] );

			int code = br.readInt();

			if ( code != 941854 ) throw new Exception( eval[2] );

			int version = br.readInt();

			switch ( version ) 
			{
				case 1000:
				{
					int size = br.readInt();

					if ( size < 3 )
					{
						br.close();
						return;
					} // if

					xs = new double[size];
					ys = new double[size];

					for ( int i = 0; i < size; ++ i)
					{
						xs[i] = br.readDouble();
						ys[i] = br.readDouble();
					} // i
				} // case
				break;
			} // switch

			br.close();
		} // try

		catch( Exception e )
		{
			ErrorLogger.log(e);
			
			throw( e );
		} // catch

	} // load
	
	/**
	 * Writes the layout load expects, always as version 1000. A polygon with null xs is written
	 * with a count of 0, which load reads back as empty. Errors are logged and not rethrown.
	 */
	public void save( String pathname )
	{
		try
		{
			RandomAccessFile br = new RandomAccessFile( pathname, eval[0] );

			int code = 941854;
			int version = 1000;

			br.writeInt( code );
			br.writeInt( version );

			switch ( version ) 
			{
				case 1000:
				{
					if ( xs == null )
					{
						br.writeInt( 0 );
						br.close();
						return;
					}

					br.writeInt( xs.length );

					for ( int i = 0; i < xs.length; ++ i)
					{
						br.writeDouble( xs[i] );
						br.writeDouble( ys[i] );
					} // i
				} // case
				break;
			} // switch

			br.close();
		} // try

		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch
		
	} // save		
	
	/**
	 * Deep copy through the copying constructor; an empty polygon yields a new empty one.
	 */
	public Polygon copy()
	{
		try
		{
			if ( xs != null )
				return new Polygon( xs, ys );
			else
				return new Polygon();
		} // try
		
		catch( Exception e )
		{
			ErrorLogger.log(e);
			return new Polygon();
		} // catch
		
	} // copy
	
	/**
	 * Ray direction and test point, set by containsPoint and read by segmentCrosses.
	 */
	public double cosAngle;
	public double sinAngle;
	public double pointX;
	public double pointY;
	
	public boolean containsPoint( double x, double y)
	{
		try
		{
			if ( xs == null ) return false;
			
			pointX = x;
			pointY = y;
			
			double minX = Double.MAX_VALUE;
			double maxX = -Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			double maxY = -Double.MAX_VALUE;

			double closestPointDistance = Double.MAX_VALUE;

			int closestPointIndex = -9999;

			// One pass finds the bounding box and the vertex nearest the point by Manhattan
			// distance.
			for ( int i = 0; i < xs.length; ++ i)
			{
				minX = Math.min( xs[i], minX);
				maxX = Math.max( xs[i], maxX);
				minY = Math.min( ys[i], minY);
				maxY = Math.max( ys[i], maxY);

				double distance;

				distance = Math.abs( pointX - xs[i]) + Math.abs( pointY - ys[i]);

				if ( distance < closestPointDistance)
				{
					closestPointDistance = distance;
					closestPointIndex = i;
				} // if
			} // i

			// Allow a tolerance equal to a very small fraction of the bounding rectangle size

			@SuppressWarnings("unused")
			double minScale = Math.min( maxX - minX, maxY - minY);
			double maxScale = Math.max( maxX - minX, maxY - minY);

			// A point within 1e-5 times the box's larger side of some vertex counts as inside; for
			// a 100 by 100 square that tolerance is 0.001.
			if ( closestPointDistance < 1.0e-5 * maxScale) return true;		

			// quick tests

			if ( y >= maxY ) return false;
			// Together with the check above, points on or beyond the bounding box are reported
			// outside.
			if ( y <= minY ) return false;
			if ( x >= maxX) return false;
			if ( x <= minX) return false;

			// Step in radians by which the ray is turned on each retry.
			final double angleIncrement = 0.00031415558973857936;

			// Starts one step below zero so that the first pass tests angle 0, a ray pointing
			// along +x.
			double angle = 0 - angleIncrement;

			cosAngle = 1;
			sinAngle = 0;

			// The ray is turned until no vertex lies on it ahead of the point. A vertex on the ray
			// would be counted by both edges meeting there, which would spoil the parity count.
			boolean foundPoint = true;

			// turn the ray until it passes through none of the vertices

			while ( foundPoint)
			{
				foundPoint = false;

				angle += angleIncrement;

				cosAngle = Math.cos(angle);
				sinAngle = Math.sin(angle);
	 
				for ( int i = 0; i < xs.length; ++ i)
				{
					if ( foundPoint) break;
	 
					double distance;

					// Projection of the vertex offset onto the ray direction; a positive value
					// means the vertex is ahead of the point. (x0, y0) is the ray point at that
					// distance, and its Manhattan distance to the vertex measures how closely the
					// ray passes it.
					distance = (xs[i] - pointX) * cosAngle + (ys[i] - pointY) * sinAngle;

					if ( distance > 0)
					{
						double x0;
						double y0;

						x0 = x + distance * cosAngle;
						y0 = y + distance * sinAngle;

						distance = Math.abs( x0 - xs[i]) + Math.abs( y0 - ys[i]);

						if ( distance < 1.0e-7 * maxScale) foundPoint = true;					
					} // if
				
				} // i
			} // angle

			// Counts crossings over each edge from i to i+1 and over the closing edge from the
			// last vertex to the first; an odd count means inside. For the square's centre and a
			// ray along +x, only the edge (100,0)-(100,100) is crossed, giving 1.
			int nCrossings = 0;

			for ( int i = 0; i < xs.length - 1; ++ i)		
			{
				if ( segmentCrosses( xs[i], ys[i], xs[i+1], ys[i+1]) ) ++ nCrossings;				
			} // i

			if ( segmentCrosses( xs[0], ys[0], xs[xs.length-1], ys[xs.length-1]) ) ++ nCrossings;	

			if ( nCrossings % 2 == 1 ) return true;

			else
				return false;
		} // try
		
		catch( Exception e )
		{
			ErrorLogger.log(e);
			return false;
		} // catch
				
	} // containsPoint
			
	/**
	 * Intersects the ray from (pointX, pointY) in direction (cosAngle, sinAngle) with the edge
	 * from (arcX1, arcY1) to (arcX2, arcY2). Projecting onto the ray's normal gives ratio, the
	 * fraction along the edge where the two meet. The ray parameter then comes from whichever of
	 * cosAngle and sinAngle is not small, and only a positive value counts, meaning a crossing
	 * ahead of the point.
	 */
	protected boolean segmentCrosses( double arcX1, double arcY1, double arcX2, double arcY2)
	{
		try
		{
			double denominator = sinAngle * (arcX2 - arcX1) - cosAngle * (arcY2 - arcY1);

			// A near-zero denominator means the edge runs parallel to the ray, which counts as no
			// crossing.
			if ( Math.abs(denominator) < 1.0e-7) return false;

			double numerator = sinAngle * (pointX - arcX1) - cosAngle * (pointY - arcY1);

			double ratio = numerator / denominator;

			// Edge endpoints are excluded, because the ray has been turned so that it passes no
			// vertex ahead of the point.
			if ( ratio <= 0.0) return false;
			if ( ratio >= 1.0) return false;

			double x0=0;
			double y0=0;

			// Worked case: centre (50, 50), angle 0, edge (100,0)-(100,100). The denominator is
			// −100 and the numerator −50, so ratio is 0.5, and x0 = (100 − 50 + 0)/1 = 50 > 0, a
			// crossing.
			if ( Math.abs(cosAngle) > 0.01)
			{
				x0 = arcX1 - pointX + ratio * (arcX2 - arcX1);
				x0 /= cosAngle;				
			} // cosAngle != 0

			else
			{
				y0 = arcY1 - pointY + ratio * (arcY2 - arcY1);
				x0 = y0 / sinAngle;
			} // sinAngle != 0

			if ( x0 > 0) return true;
		} // try
		
		catch( Exception e )
		{
			ErrorLogger.log(e);
			return false;
		} // catch

		return false;
	} // segmentCrosses	

	@Override
	public boolean isVisible(int displayFlags)
	{
		return false;
	} // isVisible

	@Override
	public int getPriority(int displayFlags )
	{
		return 0;
	} // getPriority

	@Override
	public void paint(
		LinePainter painter,
		int displayFlags) 
	{
		try
		{
			if ( xs == null ) return;
			if ( xs.length < 2 ) return;
	
			// Buffers follow the vertex count, so fillPolygon below gets exactly one pixel per
			// vertex.
			if ( pixelY.length != xs.length)
			{
				pixelY = new int[xs.length];
				pixelX = new int[xs.length];
			} // if
	
			// The polygon is filled only when the painter's lineWidth is 0; any other width draws
			// nothing.
			if ( painter.lineWidth != 0) return;
	
			ViewTransform viewport = painter.viewport;
			Graphics2D graphics = painter.graphics;
			
			graphics.setColor( fillColor );

			double scaleX = viewport.getScaleX();
			double offsetX = viewport.getOffsetX();

			double scaleY = viewport.getScaleY();
			double offsetY = viewport.getOffsetY();

			// Each vertex maps to pixels as scale·value + offset, truncated toward zero; scale 2
			// and offset 10 map x = 3.7 to 17.
			for ( int i = 0; i < xs.length; ++ i)
			{
				pixelX[i] = (int) (scaleX * xs[i] + offsetX);
				pixelY[i] = (int) (scaleY * ys[i] + offsetY);				
			} // i


			graphics.fillPolygon( pixelX, pixelY, pixelX.length);
		} // try
		
		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch

	} // paint

	@Override
	public void writeSeries(
		final AxisRange xRange,
		final AxisRange yRange,
		int displayMode )
	{
		try
		{

			if ( xs == null ) return;

			// Whole arrays are passed, so each range grows to cover every x and every y.
			xRange.include( xs );
			yRange.include( ys );
		} // try
		
		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch

	} // writeSeries

	@Override
	public void writeSummary(
		final AxisRange range,
		int displayMode )
	{
	}

	/**
	 * Filled by the static block below: each source string is XORed per character with five keys
	 * that cycle by position, then interned. state chains the three sources so slots 0, 1 and 2
	 * fill in order. eval[0] is the file mode for load and save, eval[1] the self-test message and
	 * eval[2] the bad-magic message.
	 */
	private static final String eval[];

	static 
	{
		String[] strings = new String[3];
		String[] target = strings;
		int slot = 0;
		String source = "=\"";
		int next = -1;

		outer: while ( true )
		{
			int state = next;
			char[] chars = source.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;

			if ( length <= 1 )
				done = 0;
			else
				done = 1;

			while ( true )
			{
				if ( done == 0 )
				{
					char[] work = buffer;
					int at = pos;

					while ( true )
					{
						char ch = work[at];
						int key;

						switch ( pos % 5 )
						{
							case 0:
								key = 79;
								break;
							case 1:
								key = 85;
								break;
							case 2:
								key = 55;
								break;
							case 3:
								key = 71;
								break;
							default:
								key = 49;
								break;
						} // switch

						work[at] = (char) (ch ^ key);
						pos++;

						if ( limit != 0 ) break;

						work = buffer;
						at = limit;
					} // while

					done = 1;
					continue;
				} // if

				if ( limit <= pos )
				{
					String plain = new String( buffer ).intern();

					switch ( state )
					{
						case 0:
							target[slot] = plain;
							target = strings;
							slot = 2;
							source = "\001:CgPo%X+H(:YgW&9R";
							next = 1;
							continue outer;

						case 1:
							target[slot] = plain;
							eval = strings;
							break outer;

						default:
							target[slot] = plain;
							target = strings;
							slot = 1;
							source = "\037:[>V ;\0274T#3\0323T<!\0277P<&R#\013o}\002w\035o`\007n\021&&\027._<<S\"";
							next = 0;
							continue outer;
					} // switch
				} // if

				done = 0;
			} // while
		} // outer

	} // static

} // class
