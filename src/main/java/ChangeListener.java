/**
 * Single-method callback that receives a control and an associated value.
 */
public interface ChangeListener {

    void onChange(BaseControl control, Object value);
}
