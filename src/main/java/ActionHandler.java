/**
 * Callback type whose single method receives an Event for the implementer to act on.
 */
public interface ActionHandler {
	public void handle(Event event);
}
