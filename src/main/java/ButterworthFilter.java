public class ButterworthFilter extends ValueFilter
{
    protected float cutoff = 35;
    
    protected int order = 4;
    
    /**
     * Set cutoff frequency
     *
     * @param cutoff frequency
     */
    public void setCutoff(float cutoff)
    {
        if (!(Math.abs(cutoff - this.cutoff) < 0.01f))
        {
            this.cutoff = cutoff;
            
            this.cutoff = Math.max(0.00001f, this.cutoff);
            
            enabled = true;
        }
    }
    
    /**
     * Set filter order
     *
     * @param order in filter equation
     */
    public void setOrder(int order)
    {
        if (order != this.order)
        {
            this.order = order;
            
            this.order = Math.max(1, this.order);
            
            enabled = true;
        }
    }
    
    /**
     * Filter frequencies
     *
     * @param freq to filter
     * @return magnitude in range 0 to 1
     */
    @Override
    public float filter(float freq)
    {
        float x = (float) Math.pow(freq / cutoff, 2.0 * order);
        
        return (float) Math.sqrt(1.0 / (1.0 + x));
    }
    
}
