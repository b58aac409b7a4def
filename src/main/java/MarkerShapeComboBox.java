import javax.swing.JComboBox;

// A combo box listing the marker shapes by name.
public class MarkerShapeComboBox extends JComboBox<MarkerShape> {
	public MarkerShapeComboBox() {
		// Lists every shape in enum declaration order; the user can pick but not type a value.
		super(MarkerShape.values());
		setEditable(false);
	}

	public void setSelectedShape(MarkerShape shape) {
		setSelectedItem(shape);
	}

	public MarkerShape getSelectedShape() {
		return (MarkerShape) getSelectedItem();
	}
}
