import java.util.ArrayList;

// Keeps a panel's change listeners and tells each of them of a change.
public class ChangeNotifier {

	protected final ArrayList<ChangeListener2> listeners = new ArrayList<ChangeListener2>();

	public void addListener(ChangeListener2 listener) {
		// Null and repeated listeners are ignored, so each listener hears a change once.
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(ChangeListener2 listener) {
		listeners.remove(listener);
	}

	public void fireChange(Object source, Object arg) {
		// Iterating a copy lets listeners add or remove themselves. A throwing listener is logged
		// and the rest still run.
		for (ChangeListener2 listener : new ArrayList<ChangeListener2>(listeners)) {
			try {
				listener.onChange(source, arg);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}
}
