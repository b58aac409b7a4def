/**
 * Splits the directions from 0 to PI and a range of distances into a grid of LinearFitter cells,
 * then spreads each weighted sample over nearby cells. The constructor sizes the grid and gives
 * each cell its centre angle and radius. accumulate finds the cell under a sample and feeds it and
 * its neighbours, weighting by angular and radial closeness. Because angles are folded by PI,
 * opposite directions share a sector.
 */
public class PolarGrid
{
    
    /**
     * Passed to every LinearFitter the grid creates.
     */
    final Placeholder base;
    
    // Geometry
    public double centerX;
    
    public double centerY;
    
    public int angleCount;
    
    public double angleStep;
    
    public int radialCount;
    
    public double maxRange;
    
    public double radialStep;
    
    // Data
    public LinearFitter[][] cells;
    
    /**
     * Constructor
     *
     * @param base control
     * @param range maximum radial range
     * @param step radial step
     * @param angles number of angular sectors
     */
    public PolarGrid(Placeholder base, double range, double step, int angles)
    {
        // Resources.stopFlag is read once; if it is set, construction stops after cell [0][0],
        // leaving the other cells null.
        boolean k = Resources.stopFlag;
        
        this.base = base;
        
        try
        {
            // Calculate layout
            angleCount = Math.max(angles, 10);
            
            // Sectors divide PI rather than 2 PI, and angleCount is at least 10.
            angleStep = Math.PI / angleCount;
            
            radialStep = Math.max(step, 10);
            
            // For example, range 1000 and step 10 give 100 rings, which the check below caps at 50
            // with radialStep widened to 20. Range 30 and step 5 become step 10 and range 100,
            // giving 10 rings.
            maxRange = Math.max(range, radialStep * 10.0);
            
            radialCount = (int) (maxRange / radialStep);
            
            if (radialCount > 50)
            {
                radialCount = 50;
                
                radialStep = maxRange / radialCount;
            }
            
            // Create sectors
            cells = new LinearFitter[angleCount][radialCount];
            
            for (int ang = 0; ang < angleCount; ang++)
            {
                for (int rad = 0; rad < radialCount; rad++)
                {
                    cells[ang][rad] = new LinearFitter(base);
                    
                    // Centres sit midway inside each sector and ring, so ring 0 is centred at half
                    // a radialStep.
                    cells[ang][rad].centerAngle = 0.5 * angleStep + ang * angleStep;
                    
                    cells[ang][rad].centerRadius = 0.5 * radialStep + rad * radialStep;
                    
                    if (k)
                    {
                        break;
                    }
                }
                
                if (k)
                {
                    break;
                }
            }
        }
        catch (Exception f)
        {
            ErrorLogger.log(f);
        }
    }
    
    /**
     * Subdivides data to sectors
     *
     * @param radius distance
     * @param angle direction
     * @param value to accumulate
     * @param weight of the value
     */
    public void accumulate(double radius, double angle, double value, double weight)
    {
        boolean k = Resources.stopFlag;
        
        try
        {
            // Clamp radius
            radius = Math.max(radius, 0.001);
            
            // Get cut ranges
            int midRadius = (int) (radius / radialStep);
            
            // Only rings within two of the sample's ring are touched. A sample whose ring index is
            // radialCount + 2 or more gives lowRadius above highRadius, and the sample is dropped.
            int lowRadius = Math.max(0, midRadius - 2);
            
            int highRadius = Math.min(radialCount - 1, midRadius + 2);
            
            // Adjust angle
            while (angle < 0.0)
            {
                angle += Math.PI;
                
                if (k)
                {
                    break;
                }
            }
            
            while (angle > Math.PI)
            {
                angle -= Math.PI;
                
                if (k)
                {
                    break;
                }
            }
            
            // Distribute to sectors
            int midAngle = (int) (angle / angleStep);
            
            // Three neighbouring sectors receive the sample, wrapping past 0 and angleCount. An
            // angle of exactly PI gives midAngle equal to angleCount, which the wrap turns into
            // sector 0.
            for (int lowAngle = midAngle - 1; lowAngle <= midAngle + 1; lowAngle++)
            {
                // Wrap angle
                int ang = lowAngle;
                
                if (ang < 0)
                {
                    ang += angleCount;
                }
                
                if (ang >= angleCount)
                {
                    ang -= angleCount;
                }
                
                // Accumulate radius based cells
                for (int rad = lowRadius; rad <= highRadius; rad++)
                {
                    LinearFitter sector = cells[ang][rad];
                    
                    // The radial factor is 1 at a ring centre and 0.5 one radialStep away; it is
                    // squared in the weight.
                    double scaleAdjust = radialStep / (radialStep + Math.abs(radius - sector.centerRadius));
                    
                    // The squared cosine of the angle gap is the angular factor. Squaring also
                    // gives a wrapped sector, whose centre lies nearly PI away, a factor close to
                    // 1, matching the folding of directions.
                    double k3 = Math.cos(angle - sector.centerAngle);
                    
                    k3 *= k3;
                    
                    sector.accumulate(radius, value, weight * k3 * (scaleAdjust * scaleAdjust));
                    
                    if (k)
                    {
                        break;
                    }
                }
                
                if (k)
                {
                    break;
                }
            }
        }
        catch (Exception f)
        {
            ErrorLogger.log(f);
        }
    }
}
