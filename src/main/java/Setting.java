/**
 * Holds an enabled flag and a label for its ProgressTracker owner; it starts enabled.
 */
public class Setting
{
    final ProgressTracker owner;
    public boolean enabled;
    public String label;
    
    protected Setting(ProgressTracker owner) 
    {
        this.owner = owner;
        this.enabled = true; this.label = "";
    }
    
}
