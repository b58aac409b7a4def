// A screen that hears which entry of a popup button the user chose.
public interface TooltipItem {
	/**
	 * Receives the button that fired and the code of the chosen entry.
	 */
	void report(PopupButton source, String code);
}
