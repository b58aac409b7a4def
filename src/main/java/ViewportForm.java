/*
 * Seven number fields edit a Viewport's origin, cell size and angle, plus a world point held by
 * the readout. A field change that reaches apply pushes all the field values into the viewport and
 * the readout's point, then calls readout.accept. This form also listens to the readout: its
 * onChange rebuilds the viewport bounds around that point and shows them in the status line. The
 * Save and Load buttons write or read the file at the controller's first entry path, and Load
 * copies the values back into the fields before applying them once.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

// The grid transform form: edits a Viewport (origin, cell size, angle) in number fields, shows where
// a world point falls (grid cell, screen position and back) and the bounds of that point, and saves or
// loads the settings file named by its controller's entry.
public class ViewportForm extends LinkedPanel implements SelectionListener, ChangeListener, ActionListener {

	protected final Viewport viewport = new Viewport();

	protected final NumberField originX = new NumberField(DataType.Double, 0);
	protected final NumberField originY = new NumberField(DataType.Double, 0);
	protected final NumberField cellWidth = new NumberField(DataType.Double, 25);
	protected final NumberField cellHeight = new NumberField(DataType.Double, 25);
	protected final NumberField angle = new NumberField(DataType.Double, 0);
	protected final NumberField pointX = new NumberField(DataType.Double, 0);
	protected final NumberField pointY = new NumberField(DataType.Double, 0);

	protected final ViewportReadout readout = new ViewportReadout(viewport);

	protected final JLabel status = new JLabel(" ");

	protected JButton saveButton, loadButton;

	public ViewportForm() throws Exception {
		// The settings path comes from the current profile folder when the form is built, so a
		// later change of profile does not move it.
		this(settingsController());
	}

	public ViewportForm(Controller controller) throws Exception {
		super(controller);
		// The fields and labels arrays are parallel, and field i sits in row i. The readout, the
		// status line and the buttons take the rows after them, so adding a field shifts those
		// rows.
		NumberField[] fields = { originX, originY, cellWidth, cellHeight, angle, pointX, pointY };
		String[] labels = { "Origin X", "Origin Y", "Cell width", "Cell height", "Angle (rad)", "Point X", "Point Y" };
		for (int i = 0; i < fields.length; i++) {
			placeRow2(i, new JLabel(labels[i]), fields[i]);
			fields[i].addListener(this);
		}
		placeComponent(readout.createComponent(), fields.length, 0, 0, 1, 1, 2);
		placeComponent(status, fields.length + 1, 0, 0, 1, 1, 2);
		saveButton = addButton("Save settings", this, fields.length + 2, 0);
		loadButton = addButton("Load settings", this, fields.length + 2, 1);
		readout.addListener(this);
		// The viewport and readout start out matching the field defaults: origin (0, 0), cells 25
		// x 25, angle 0, point (0, 0).
		apply(null);
	}

	// the controller of this form: one entry, the settings file in the current profile's folder
	protected static Controller settingsController() {
		Controller c = new Controller();
		String folder = AppContext2.getInstance().getCurrentPath();
		c.addEntry("viewport", "Grid transform settings", FileUtil.combine(folder, "viewport.properties"));
		return c;
	}

	public String getSettingsPath() {
		// This assumes the controller has at least one entry; settingsController adds exactly one.
		return controller.entries.get(0).path;
	}

	// puts the fields into the viewport and updates the readout
	protected void apply(Object source) {
		viewport.setOrigin(originX.getValue(), originY.getValue());
		viewport.setCellSize(cellWidth.getValue(), cellHeight.getValue());
		viewport.setAngle(angle.getValue());
		readout.pointX = pointX.getValue();
		readout.pointY = pointY.getValue();
		// The viewport is set up before the point reaches the readout, so the readout works from
		// the new origin, cell size and angle.
		readout.accept(source);
	}

	@Override
	public void notifySelected(ListenedTextField u, boolean byOther) {
		notifyDeselected(u, byOther);
	}

	@Override
	public void notifyDeselected(ListenedTextField u, boolean byOther) {
		// An unparsable field only shows a message and leaves the viewport as it was.
		if (u instanceof NumberField && !((NumberField) u).isValid()) {
			status.setText("Not a number: " + u.getText());
			return;
		}
		// A change is applied only when byOther is true; otherwise nothing happens.
		if (byOther)
			apply(u);
	}

	// the readout changed: the point's cell bounds and their world corner
	@Override
	public void onChange(BaseControl control, Object value) {
		// The bounds are reset first so they cover only the current point, not the points from
		// earlier changes.
		viewport.resetBounds();
		viewport.includePoint(readout.pointX, readout.pointY);
		status.setText("bounds " + viewport.getColumnCount() + " x " + viewport.getRowCount() + " cells, corner ("
				+ viewport.worldX + ", " + viewport.worldY + ")");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == saveButton) {
				// The profile folder may not exist yet, so it is created before the file is
				// written.
				FileUtil.ensureDirectory(AppContext2.getInstance().getCurrentPath());
				viewport.saveSettings(getSettingsPath());
				status.setText("Saved " + getSettingsPath());
			} else if (e.getSource() == loadButton) {
				if (!FileUtil.exists(getSettingsPath())) {
					status.setText("No settings saved yet");
					return;
				}
				viewport.loadSettings(getSettingsPath());
				setField(originX, viewport.getOriginX());
				setField(originY, viewport.getOriginY());
				setField(cellWidth, viewport.getCellWidth());
				setField(cellHeight, viewport.getCellHeight());
				setField(angle, viewport.getAngle());
				apply(null);
				status.setText("Loaded " + getSettingsPath());
			}
		} catch (Exception ex) {
			// A failure is logged and the status line keeps its previous text.
			ErrorLogger.log(ex);
		}
	}

	protected void setField(NumberField f, double v) {
		// Events are suppressed during setText so the text change does not reach the listeners
		// while other fields still hold old values. The load then calls apply(null) once after all
		// five fields are set.
		f.suppressEvents = true;
		f.setText(Double.toString(v));
		f.suppressEvents = false;
		f.commit();
	}
}
