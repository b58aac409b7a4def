// An event handed to an ActionHandler: what sent it and the value it carries.
public class Event {

	public final Object source;

	public final Object value;

	/**
	 * Both fields are final and are stored without any null check.
	 */
	public Event(Object source, Object value) {
		this.source = source;
		this.value = value;
	}
}
