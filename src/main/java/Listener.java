/**
 * Callback receiving the TaskManager whose state changed on each update.
 */
public interface Listener {
    public void onUpdate( TaskManager parent );
}
