/**
 * Receives a change as its source and an argument, such as ChoiceField's new value.
 */
public interface ChangeListener2 {

	void onChange(Object source, Object arg);
}
