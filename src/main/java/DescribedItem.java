// A screen that gets the events posted on the EventBus.
public interface DescribedItem {
	/**
	 * Receives the event type, the object that posted it and its argument.
	 */
	void handleEvent(EventType event, Object source, Object arg);
}
