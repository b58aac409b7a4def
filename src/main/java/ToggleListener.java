/**
 * Callback interface: onToggle receives a DisplayModel and a boolean flag.
 */
public interface ToggleListener
{
	void onToggle( DisplayModel model, boolean flag);	
}
