/**
 * Least-squares line fitter. addSample accumulates count and the sums of x, y, x·x and x·y, and
 * fit() turns them into slope and intercept. projectPoint drops a perpendicular from a point onto
 * the last fitted line. addSample and reset clear valid, so isValid() is true only after a
 * successful fit() with no sample added since.
 */
public class LinearFit
{
	public double sumX;
	public double sumY;
	public double sumXX;
	public double sumXY;
	public int count;
	
	public double slope;
	public double intercept;
	
	protected boolean valid;
		
	public boolean isValid()
	{
		return valid;
	}
	
	public LinearFit()
	{
		sumX = 0;
		sumY = 0;
		sumXX = 0;
		sumXY = 0; 
		count = 0;
		slope = 0;
		intercept = 0;
		valid = false;
	}
	
	public double projectedY;
	public double projectedX;
	public double projectedLength;
	
	public void reset()
	{
	    valid = false;
	    sumX = 0;
	    sumY = 0;
	    sumXX = 0;
	    sumXY = 0;
	    count = 0; 	// keep the other stuff
	}
		
	public void projectPoint(
		double x,
		double y)
	{
        try
        {
			double discrepancy;
            
			discrepancy = y - ( slope * x + intercept);
			
			projectedX = (x + slope * y - slope * intercept) / ( 1 + slope * slope);
			projectedY = slope * projectedX + intercept;
			// The signed distance along the line from its point at x = 0 to the foot of the
			// perpendicular.
			projectedLength = projectedX * Math.sqrt( 1 + slope * slope );
		
		} // try
		
		catch (Exception e )
		{
			ErrorLogger.log(e);
		} // catch		
	}
		
	public void addSample(
		double x,
		double y)
	{
		valid = false;
		
		sumX += x;
		sumY += y;
		sumXX += x * x;
		sumXY += x * y;		
		count++;		
	}
	
	/**
	 * Needs at least two samples with distinct x values; if all x are equal the denominator is
	 * zero and the previous slope and intercept stay. Example: (0,1), (1,3), (2,5) give numerator
	 * 3·13−3·9 = 12 and denominator 3·5−9 = 6, so slope 2 and intercept (9−6)/3 = 1.
	 */
	public boolean fit()
	{
		try
		{
			valid = false;
			
			if ( count < 2) return false;
					
			double numerator;
			double denominator;
			
			numerator = count * sumXY - sumX * sumY;
			
			denominator = count * sumXX - sumX * sumX; 
			
			if ( Math.abs( denominator ) < 1.0e-20) return false;	// denominator too close to zero
			
			slope = numerator / denominator;		
			
			intercept = ( sumY - slope * sumX ) / count;
			
			valid = true;
		} // try
		
		catch (Exception e )
		{
			ErrorLogger.log(e);
			return false;			
		} // catch	
		
		return true;
	}

} // class
