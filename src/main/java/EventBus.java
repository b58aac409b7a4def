import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

// The program's event bus: screens register, and jobs post events (such as a reloaded
// table or a recomputed model), which reach each registered screen on the event thread.
public class EventBus {
	private static final EventBus instance = new EventBus();

	/**
	 * Weak references, so registering does not keep a screen alive. Cleared references are skipped
	 * when posting.
	 */
	private final ArrayList<WeakReference<DescribedItem>> items = new ArrayList<>();

	public static EventBus getInstance() {
		return instance;
	}

	public synchronized void register(DescribedItem item) {
		items.add(new WeakReference<>(item));
	}

	// tells the screens now (on the event thread) that the source's record was picked
	public static void post(Object source, int record) {
		post(EventType.RecordPicked, source, record);
	}

	// tells the screens later, after the current event, that the source's record was picked
	public static void postLater(Object source, int record) {
		SwingUtilities.invokeLater(() -> post(EventType.RecordPicked, source, record));
	}

	public static void post(EventType event, Object source, Object arg) {
		// The targets are copied under the lock and served outside it, so handlers run without
		// holding the bus lock.
		ArrayList<DescribedItem> targets = new ArrayList<>();
		synchronized (instance) {
			for (WeakReference<DescribedItem> ref : instance.items)
				if (ref.get() != null)
					targets.add(ref.get());
		}
		Runnable deliver = () -> {
			for (DescribedItem item : targets) {
				try {
					item.handleEvent(event, source, arg);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		};
		// On the event thread delivery happens at once. From any other thread it is queued.
		if (SwingUtilities.isEventDispatchThread())
			deliver.run();
		else
			SwingUtilities.invokeLater(deliver);
	}
}
