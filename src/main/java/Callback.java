/**
 * Single-method callback that hands one untyped value to the receiver.
 */
public interface Callback {
    void accept(Object value);
}
