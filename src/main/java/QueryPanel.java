/*
 * Shows a horizontal split with a control panel on the left and a ViewPanel2 plot on the right,
 * for one data source and mode. Column names from the source fill three axis combos and a filter
 * combo; the refresh button reloads them. The run button calls runQuery, which formats a query
 * from the selected columns and an optional min/max range, runs it, and draws the rows as a
 * MapLayer of filled ovals. The tracker then reports points to onChange, which hit-tests that
 * layer and posts the record on EventBus. overlay and response are the shared state: runQuery
 * resets and refills them, and onChange reads overlay.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class QueryPanel extends JSplitPane implements ActionListener, ChangeListener2 {

	/**
	 * True when mode equals STRINGS[8] or STRINGS[17] ignoring case; nothing shown here reads it
	 * after the constructor.
	 */
	protected boolean flagged = false;
	
	protected DataTable response = null;
	protected MapLayer overlay;
	protected ViewPanel2 store = new ViewPanel2(false);
	/**
	 * The tracker given to the display model by runQuery; onChange handles only events whose
	 * sender is this object.
	 */
	protected Tracker point = new Tracker(1);

	public String mode;
	
	protected Database source;
	protected Parameters type;
	protected ArrayList<String> fieldNames = null;
	
	protected ItemSelectorComboBox primaryCombo = new ItemSelectorComboBox();
	protected ItemSelectorComboBox secondaryCombo = new ItemSelectorComboBox();
	protected ItemSelectorComboBox tertiaryCombo = new ItemSelectorComboBox();
	
	protected JButton refreshButton = new JButton(STRINGS[14]);
	protected JButton runButton = new JButton(STRINGS[15]);
	protected JCheckBox basemapBox = new JCheckBox(STRINGS[13]);
	protected JCheckBox rangeBox = new JCheckBox(STRINGS[16]);

	protected ItemSelectorComboBox valueCombo = new ItemSelectorComboBox();
	protected JTextField minField = new JTextField(STRINGS[12]);
	protected JTextField maxField = new JTextField(STRINGS[19]);
	
	protected InfoPanel panel = new InfoPanel();

	private static final String[] STRINGS;

// encoded literals, decoded once when the class is loaded
	static {
		// Each literal is XORed per char with a mask picked by position modulo 5, as in
		// MainTabPane but with other masks; for example position 6 gives 6 % 5 = 1, mask 120.
		String[] encoded = { "v\021bOzC", "hB", "f\031kV{\012", "iB", "v\021kW{BXaJ{\\\034=", "b\031iD{\012", "v\021kW{B", "D\027", "c,F`Ud*F`[", "", "c=Kf]dX%\006m\022T'\001;CZ+\003<\025\013%\003Xb7J\003<\025\013%\003<\025\013%", "c=Kf]dX%\006m\022T'\001;CZ+\003<\025\013%\003Xb7J\003<\025\013%\003<\025\013%\003Ix=Uf>\022]t\001>\016E'\006x\0209Ig>\022]t\001>\014E'\006x", "\000", "r\031tFsQ\010", "b\035aQ{C\020'EwU\024cP", "b\015i", "f\031kV{\020\012fMyU", "w=Hn[d*^", "a\015bQg", "\001H7\023.\000" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int mask;
				switch (position % 5) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 35;
						break;
					default:
						mask = 30;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	// -------------------------------------------------------------------------
	public QueryPanel(Database source, final String mode, Parameters type) {
		super(JSplitPane.HORIZONTAL_SPLIT);

		try {

			this.source = source;
			this.type = type;
			this.mode = mode;
			
			this.flagged = mode.equalsIgnoreCase(STRINGS[8]) || mode.equalsIgnoreCase(STRINGS[17]);
						
			this.setRightComponent(store);
			this.setLeftComponent(panel);
			
			panel.addPanel(STRINGS[18], createButtonPanel());
			
			// Runs after the controls exist so the combos can receive the column list; a failure
			// is logged and the combos stay empty.
			loadFields();
			
// log
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
// -------------------------------------------------------------------------
	protected JComponent createOptionsPanel() {
		try {
			
			BoxPanel result = new BoxPanel(Orientation.Vertical, 0, STRINGS[6]);
			
			result.addComponent(rangeBox, 0);
			// The range filter starts off each time the panel is built, so runQuery skips the
			// filtered query until the user ticks it.
			rangeBox.setSelected(false);
			
			BoxPanel panel1 = result.addPanel(Orientation.Horizontal, 0, null, 0);
			
			panel1.addLabel(STRINGS[4], 2, 0);
			panel1.addComponent(valueCombo, 10);
			
			result.addLabel(STRINGS[5], 2, 0);
			
			BoxPanel panel2 = result.addPanel(Orientation.Horizontal, 0, null, 0);
			
			panel2.addComponent(minField, 10);
			panel2.addLabel(STRINGS[7], 2, 0);
			panel2.addComponent(maxField, 10);
			
			FontUtil.applyFont(result, -2, null, true);
			return result;
		
// log
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// On failure this returns null, and createButtonPanel still passes that result to
		// addComponent.
		return null;
	}

// -------------------------------------------------------------------------
	protected JComponent createButtonPanel() {
		try {
			
			// All three combos report changes to onChange, which ignores them because they are not
			// the tracker.
			primaryCombo.getChangeHandler().addListener(this);
			secondaryCombo.getChangeHandler().addListener(this);
			tertiaryCombo.getChangeHandler().addListener(this);
			
			BoxPanel result = new BoxPanel(Orientation.Vertical, 3, null);

			result.addComponent(refreshButton, 0);
			refreshButton.addActionListener(this);
			
			GridBuilder3 panel2 = result.addGrid(0, STRINGS[0], 0);
			
			int row = 0;
			
			// Each row is a label in column 0 with weights 1.0 and 0.0 beside a combo in column 1
			// with weights 1.0 and 10.0.
			panel2.addCell(new JLabel(STRINGS[1]), row, 0, 1.0, 0.0);
			panel2.addCell(primaryCombo, row, 1, 1.0, 10.0);
			row++;
			
			panel2.addCell(new JLabel(STRINGS[3]), row, 0, 1.0, 0.0);
			panel2.addCell(secondaryCombo, row, 1, 1.0, 10.0);
			row++;
			
			panel2.addCell(new JLabel(STRINGS[2]), row, 0, 1.0, 0.0);
			panel2.addCell(tertiaryCombo, row, 1, 1.0, 10.0);
			
			FontUtil.applyFont(panel2, -2, null, true);
			
			result.addComponent(createOptionsPanel(), 0);
			result.addComponent(basemapBox, 0);
			
			result.addComponent(runButton, 0);
			runButton.addActionListener(this);
			
			result.addGap(10);
			
			return result;
		
// log
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return null;
	}
	
// -------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		try {
			
			if (e.getSource() == refreshButton) {
				loadFields();
				return;
			}

			// Events from any source other than the two buttons are ignored.
			if (e.getSource() != runButton) return;
			runQuery();
			
// log
		} catch (Exception e2) {
			ErrorLogger.log(e2);
		}
	}

// -------------------------------------------------------------------------
	public void onChange(Object sender, Object data) {
		try {
	
// handle change
			if (sender != point) return;
			// overlay is null until runQuery builds a layer, so tracker events before the first
			// query do nothing.
			if (overlay == null) return;
			
			// The tracker's point coordinates go to hitTest on the current layer, and the record
			// it returns is what gets posted.
			int record = overlay.hitTest(point.pointX, point.pointY);
		
// update (both posts happen when skipFlag is set)
			if (this.mode.equalsIgnoreCase(STRINGS[8])) {
				EventBus.post(this, record);
				if (MainTabPane.skipFlag == 0) return;
			}
			EventBus.postLater(this, record);
			
// log
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
		
// -------------------------------------------------------------------------
	protected void runQuery() {
		// The static value is read once, so one run uses a single value for every branch below.
		int skipFlag = MainTabPane.skipFlag;
		
// get parameters
		try {
			// Cleared first, so if the query step throws, overlay stays null and onChange ignores
			// clicks.
			overlay = null;
			response = null;
						
			DisplayModel model = store.getModel();
			model.clear();
			model.clearLayers();
			
			int itemCount = primaryCombo.getItemCount();
			// With no columns loaded, the method stops after clearing the model, leaving an empty
			// display.
			if (itemCount < 1) return;
			
			String primaryField = primaryCombo.getSelectedValue();
			String secondaryField = secondaryCombo.getSelectedValue();
			String tertiaryField = tertiaryCombo.getSelectedValue();
			
			store.setFieldX(primaryField);
			store.setFieldY(secondaryField);
			store.setFieldZ(tertiaryField);
			
// query
			String queryTemplate, query;
			boolean filtered = rangeBox.isSelected();
			if (filtered) {

// get filter values
				String filterField = valueCombo.getSelectedValue();
				// Each bound takes a default and a range from FieldParser.parseDouble; max uses
				// the parsed min as its lower bound, so the bounds are fed in order, min first.
				double min = FieldParser.parseDouble(minField, -9998, -1e50, 1e50);
				double max = FieldParser.parseDouble(maxField, 100000, min, 1e50);
				
				queryTemplate = STRINGS[11];
				// The filtered template gets nine arguments: the three axis columns, the mode with
				// STRINGS[9] appended, the mode, then the filter column with min and the filter
				// column with max.
				query = String.format(queryTemplate, primaryField, secondaryField, tertiaryField, mode + STRINGS[9],
									  mode, filterField, min, filterField, max);
				
				this.response = getSource().query(mode, query, Options.DEFAULT);
			}

// without range filter (also run when skipFlag is set)
			if (!filtered || skipFlag != 0) {
				queryTemplate = STRINGS[10];
				query = String.format(queryTemplate, primaryField, secondaryField, tertiaryField, mode + STRINGS[9], mode);
				
				// When both queries run, this unfiltered result replaces the filtered one in
				// response.
				response = getSource().query(mode, query, Options.DEFAULT);
			}

// configure
			boolean basemap = this.basemapBox.isSelected();
			if (basemap) model.getLayerSettings().setType(LayerType.Basemap);
			// With skipFlag set and the basemap box ticked, Basemap is set first and then
			// overwritten with Normal.
			if (!basemap || skipFlag != 0) model.getLayerSettings().setType(LayerType.Normal);
			
			overlay = new MapLayer();
			overlay.visible = true;
			// The layer reads the selected columns from response, the same column names used in
			// the query.
			overlay.setTable(response);
			overlay.setXField(primaryField);
			overlay.setYField(secondaryField);
			overlay.setZField(tertiaryField);
			
			overlay.markerSize = 5;
			overlay.markerShape = MarkerShape.FilledOval;
			
			model.addLayer(overlay, -9999);
			model.refresh();
			model.repaint();

// use feedback
			model.setTracker(point);
			// The tracker is attached and this panel is added as a listener on each successful
			// run.
			point.addListener(this);
			
// error
		} catch (Exception e) {
			ErrorLogger.log(e);
			// response is cleared after any failure; overlay keeps whatever value it had reached
			// by then.
			response = null;
		}
	}

// -------------------------------------------------------------------------
	protected void loadFields() {
		try {
			
			fieldNames = getSource().listColumns(mode);
			// The same list object is passed to all four combos; if listColumns throws, each combo
			// keeps its old items.
			primaryCombo.setItems(fieldNames);
			secondaryCombo.setItems(fieldNames);
			tertiaryCombo.setItems(fieldNames);
			valueCombo.setItems(fieldNames);

// error
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

// -------------------------------------------------------------------------
	protected Database getSource() {
		try {
			return this.source;
			
// error
		} catch (Exception e) {
			ErrorLogger.log(e);
			// Returns the stored source; null is returned only if this throws, and otherwise the
			// value is whatever the constructor stored.
			return null;
		}	
	}
	
// -------------------------------------------------------------------------

}
