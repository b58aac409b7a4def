/**
 * Callback that receives a property name and its new value.
 */
public interface PropertyListener {

    void onPropertyChanged(String name, Object value);
}
