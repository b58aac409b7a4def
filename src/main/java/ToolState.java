/*
 * Tool settings: interaction mode, two listeners, an enabled flag and a string-keyed property map.
 */
import java.util.HashMap;

public class ToolState {
	
	public InteractionMode mode = InteractionMode.Interactive;
	
	public Listener primary = null;
	public Listener secondary = null;
	public boolean enabled = false;
	public HashMap<String, Object> properties = new HashMap<>();
	
}
