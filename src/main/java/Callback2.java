/**
 * Callback receiving a single value.
 */
public interface Callback2 {

	/**
	 * Callback event
	 * 
	 * @param value The value the caller passed to trigger the callback.
	 */
	void accept(Object value);
}
