/**
 * Plain holder for one parameter's key, text, range, decimal places, default, visibility and
 * table; it starts unmodified.
 */
public class ParamRecord
{
    public String key;
    public String description;
    public double minValue;
    public double maxValue;
    public int decimals;
    public DataTable table;
    public boolean modified;
    public double defaultValue;
    public boolean visible;

    
    
    
    public ParamRecord()
    {
        modified = false; 
    }

}
