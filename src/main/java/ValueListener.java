/**
 * Callback given the old and new values; WeakListenerList calls it on each change.
 */
public interface ValueListener
{
    public void onValueChanged(Object oldValue, Object newValue);
}
