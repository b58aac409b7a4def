// Hears items come into and leave a list (e.g. the data a range panel covers).
public interface ItemListener3 {
	/**
	 * Each call carries one item; listeners cast it to the type they expect.
	 */
	void onItemAdded(Object item);

	void onItemRemoved(Object item);
}
