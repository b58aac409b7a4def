/**
 * Callback told of a change to a State, with its old and new values.
 */
public interface StateListener
{
    public void onStateChanged(State state, Object oldValue, Object newValue);
}
