import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Listeners are held by weak references only; a listener nothing else refers to can be collected
 * and stops being notified.
 */
public class WeakListenerList
{
    protected ArrayList<WeakReference<ValueListener>> listeners = new ArrayList<WeakReference<ValueListener>>(); // Weak references to listeners.

    public static boolean enabled = false;


    // ************************** notifyListeners **************************
    /**
     * Notifies all registered listeners of a value change event.
     */
    public void notifyListeners(Object oldValue, Object newValue)
    {
        try
        {
            // Iterate in reverse to remove dead weak references during iteration.
            for (int i = listeners.size() - 1; i >= 0; i--)
            {
                // Listeners are notified in reverse order of registration, newest first.
                ValueListener vl = listeners.get(i).get();

                if (vl != null)
                {
                    // An exception from a listener is logged and ends this round; older listeners
                    // are not notified.
                    vl.onValueChanged(oldValue, newValue);
                }
                else
                {
                    // Drop weak reference that was already garbage-collected.
                    listeners.remove(i);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void notifyListeners()


    // ************************** addListener **************************
    /**
     * Registers a new listener using a weak reference.
     */
    public void addListener(ValueListener vl)
    {
        try
        {
            // Ignore null listener registrations.
            if (vl == null)
            {
                return;
            }

            // Prevent duplicate listener registration.
            for (WeakReference<ValueListener> weakVl : listeners)
            {
                // Duplicates are found by equals, so a second equal listener is not added.
                if (vl.equals(weakVl.get()))
                {
                    return;
                }
            }

            // Register listener references using weak pointers.
            listeners.add(new WeakReference<ValueListener>(vl));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void addListener()


    public void clearListeners()
    {
        listeners.clear();
    }  // public void clearListeners()
}
