/*
 * A plugin that offers a check box and a numeric field, stores both in Prefs, and uses them to run
 * a CurveSolver on the dataset it receives. The panel is built once on first request, and edits to
 * either control call saveSettings(true), which writes Prefs and raises a change notice. process
 * reads the same two Prefs keys with the same defaults, so it follows whatever was last saved even
 * if no panel was ever shown. The dataset given to process is what hasData and getOutput report
 * for dimension 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SettingsPanel3 extends AbstractPlugin implements Configurable, ActionListener {
	
	protected Accumulator3 settings = new Accumulator3();
	
	/**
	 * Set by process and handed back unchanged by getOutput(0).
	 */
	protected DataSet dataset = null;
	protected float buffer[] = null;

	// The components
	protected BoxPanel panel;
	protected JCheckBox enabledBox;
	protected JTextField valueField;
	
	@Override
	public String getName() {
		return strings[7];
	}
	
	/**
	 * Save the settings to the prefs
	 */
	protected void saveSettings(boolean updatePlugins) {
		
		try {
			
			// The controls exist only after getSettingsPanel, so saving is skipped until then.
			if (panel == null)
				return;
	
			// Stored under the key process reads, with 150.0 as the shared default.
			Prefs.put(strings[2], FieldParser.parseDouble(valueField, 150.0, 50.0, 1000000000.0));
			
			Prefs.put(strings[4], enabledBox.isSelected());

			
			// Show changes
			if (updatePlugins) {
				// Only user edits pass true, so the change notice is raised only for them.
				notifyChange(this, strings[11]);
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
			
			this.saveSettings(true);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	
	public void onChange(Object source) {
		
		try {
			
			this.saveSettings(true);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	
	@Override
	public void saveSettings() {

		try {
			
			if (panel == null)
				return;
	
			// Saves without the change notice.
			saveSettings(false);
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public boolean hasSettingsPanel() {
		return true;
	}
	
	protected CurveSolver fitter = new CurveSolver();
	
	
	
	@Override
	public JComponent getSettingsPanel() throws Exception {
		
		try {
			
			// Later calls return the same panel without re-reading Prefs.
			if (panel == null) {
				
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				
				// Load from prefs
				boolean s = Prefs.get(strings[4], true);
				
				enabledBox = new JCheckBox(strings[5]);
				enabledBox.setSelected(s);
				// This object listens to both controls, so each edit is saved at once.
				enabledBox.addActionListener(this);
				panel.addComponent(enabledBox, 0);
	
				double d = Prefs.get(strings[2], 150.0);
				valueField = panel.addTextField(strings[6], Double.toString(d), this);
				
				panel.addGap(10);
			}
			
			return panel;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Logged here, then passed on to the caller.
			throw ex;
		}
	}
	
	protected void process(DataSet dataset) throws Exception {
		
		try {
			this.dataset = dataset;
			
			// Load settings from prefs
			double value = Prefs.get(strings[2], 150.0);
			
			boolean allowWeights = Prefs.get(strings[4], true);
			
			// Values with magnitude under 4 mark the result invalid before the solver runs; the
			// default 150 passes, while 3.5 or -2 would not.
			if (Math.abs(value) < 4) {
				valid = false;
				errorMessage = strings[3];
				return;
			}
		
			// Do it...
			fitter.compute(dataset, allowWeights, value);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			
			// A solver failure also marks the result invalid and keeps its message.
			valid = false;
			errorMessage = ex.getMessage();
		}
	}
	
	public int getDimension() {
		return 1;
	}
	
	public boolean hasData(int dim) throws Exception {
		
		try {
			// Only dimension 0 exists, and it has data once process has stored a dataset.
			if (dim != 0)
				return false;
			
			return dataset != null;
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	public String getLabel(int dim) throws Exception {
		
		try {
			// Dimension 0 gets entry 1; any other gets entry 0.
			if (dim == 0)
				return strings[1];

			return strings[0];
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public DataSet getOutput(int dim) throws Exception {
		
		try {
			if (dim == 0) {
				return dataset;
			}

			return null;
			
		} catch (Exception e) {
			throw e;
		}
	}

	public SettingsPanel3() {
		
		try {
			// Fields set here come from the strings table built in the static block below, which
			// runs before any constructor.
			title = strings[8];
			description = strings[10];
			category = strings[9];
			hasSettings = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	private static final String[] strings;

	static {
		// Builds this class's own strings table in the same way as in CalibrationTable, with a
		// different set of five XOR keys.
		String[] decoded = new String[12];
		String[] target = decoded;
		int index = 0;
		String s = "\0040\"\022?";
		int state = -1;
		outer: while (true) {
			int current = state;
			char[] charArray = s.toCharArray();
			int len = charArray.length;
			int leftover = 0;
			int remainder = len;
			char[] chars = charArray;
			boolean middle;
			if (len <= 1) {
				middle = false;
			} else {
				middle = true;
			}
			while (true) {
				if (!middle) {
					char[] work = chars;
					int i = leftover;
					while (true) {
						char c = work[i];
						int i2;
						switch (leftover % 5) {
							case 0:
								i2 = 75;
								break;
							case 1:
								i2 = 68;
								break;
							case 2:
								i2 = 74;
								break;
							case 3:
								i2 = 119;
								break;
							default:
								i2 = 77;
								break;
						}
						work[i] = (char) (c ^ i2);
						leftover++;
						remainder = remainder;
						
						if (remainder != 0) {
							break;
						}
						work = chars;
						i = remainder;
					}
					middle = true;
					continue;
				}
				if (remainder <= leftover) {
					String hc = new String(chars).intern();
					int i = remainder;
					switch (current) {
						case 0:
							target[index] = hc;
							target = decoded;
							index = 2;
							s = "(18\001(\015-> $% %\000";
							state = 1;
							continue outer;
						case 1:
							target[index] = hc;
							target = decoded;
							index = 3;
							s = "\037,/W+\"0j\000$% %\000m\"7j\003\"$d9\032,'(";
							state = 2;
							continue outer;
						case 2:
							target[index] = hc;
							target = decoded;
							index = 4;
							s = "(18\001(\015-> (\"#\"\003>";
							state = 3;
							continue outer;
						case 3:
							target[index] = hc;
							target = decoded;
							index = 5;
							s = "\0367/W:.--\03798";
							state = 4;
							continue outer;
						case 4:
							target[index] = hc;
							target = decoded;
							index = 6;
							s = "\015->W:\"*.\030:";
							state = 5;
							continue outer;
						case 5:
							target[index] = hc;
							target = decoded;
							index = 7;
							s = "\01018\001(k\"#\003";
							state = 6;
							continue outer;
						case 6:
							target[index] = hc;
							target = decoded;
							index = 8;
							s = "\01018\001(k\"#\003";
							state = 7;
							continue outer;
						case 7:
							target[index] = hc;
							target = decoded;
							index = 9;
							s = "\01018\001(8";
							state = 8;
							continue outer;
						case 8:
							target[index] = hc;
							target = decoded;
							index = 10;
							s = "\015->\004m.%)\037m9!)\030?/c9W.>6<\022";
							state = 9;
							continue outer;
						case 9:
							target[index] = hc;
							target = decoded;
							index = 11;
							s = "(18\001(\015->";
							state = 10;
							continue outer;
						case 10:
							target[index] = hc;
							strings = decoded;
							break outer;
						default:
							target[index] = hc;
							target = decoded;
							index = 1;
							s = "\015->\003(/d.\0269*";
							state = 0;
							continue outer;
					}
				}
				middle = false;
			}
		}
	}
}
