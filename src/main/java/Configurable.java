// Something whose settings are edited with SliderFields: a field calls onChange(field)
// whenever the user changes its value.
public interface Configurable {

	/**
	 * Called once for each change, with the changed field as source.
	 */
	void onChange(Object source);
}
