// The View menu's dialog: the choice of the working mode, shown as soon as it is made.
public class ViewMenuDialog extends ModeDialog {

	/**
	 * Creating the object shows the dialog at once.
	 */
	public ViewMenuDialog() {
		presentDialog();
	}
}
