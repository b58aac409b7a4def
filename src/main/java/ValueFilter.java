/**
 * Abstract float transform; instances start enabled, and disable turns them off for good.
 */
public abstract class ValueFilter {
	
	public static int instanceCount = 0;
	protected boolean enabled;
	
	public boolean isEnabled(){
		return enabled;
	}
	
	public ValueFilter(){
		enabled = true;
	}
	
	public void disable(){
		enabled = false;
	}
	
	public abstract float filter( float f );
	
}
