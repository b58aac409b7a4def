// The Edit menu's dialog: the catalog editor, shown as soon as it is made.
public class EditMenuDialog extends CatalogEditDialog {

	/**
	 * Making the dialog is enough: the constructor shows it.
	 */
	public EditMenuDialog() {
		showDialog();
	}
}
