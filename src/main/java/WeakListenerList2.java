/*
 * Holds callbacks through weak references, so registration alone does not keep a callback alive.
 * Cleared references are skipped but stay in the list until clearListeners.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeakListenerList2 {

    protected ArrayList<WeakReference<Callback>> listeners;

    public WeakListenerList2() {

        this.listeners = new ArrayList<WeakReference<Callback>>();

    }

    public void addListener(Callback listener) {

        try {

            // Null listeners are ignored.
            if (listener != null) {

                listeners.add(new WeakReference(listener));

            }

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    public void fireEvent(Object value) {

        // Read once per call; when it is set, the loop stops after the first entry.
        boolean halted = RuntimeFlags.halted;

        try {

            for (WeakReference<Callback> w : listeners) {

                Callback c = w.get();

                try {

                    if (c != null) {

                        c.accept(value);

                    }

                } catch (Exception ex) {

                    // A callback exception ends the whole loop. It is logged below, and later
                    // listeners are not called.
                    throw ex;

                }

                if (halted) break;

            }

        } catch (Exception e) {

            ErrorLogger.log(e);

        }

    }

    public void clearListeners() {

        listeners.clear();
    }

}
