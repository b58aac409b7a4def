/**
 * Declares two callbacks, accept and reject, that each take one value.
 */
public interface ValueSink {
	void accept(Object value);
	void reject(Object value);
}
