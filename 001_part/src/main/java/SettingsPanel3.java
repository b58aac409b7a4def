import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class SettingsPanel3 extends AbstractPlugin implements Configurable, ActionListener {
	
	protected Accumulator3 settings = new Accumulator3();
	
	protected DataSet dataset = null;
	protected float buffer[] = null;

	// The components
	protected BoxPanel panel;
	protected JCheckBox enabledBox;
	protected JTextField valueField;
	
	@Override
	public String getTitle() {
		return strings[7];
	}
	
	/**
	 * Save the settings to the prefs
	 */
	protected void saveSettings(boolean updatePlugins) {
		
		try {
			
			if (panel == null)
				return;
	
			Prefs.put(strings[2], FieldParser.parseDouble(valueField, 150.0, 50.0, 1000000000.0));
			
			Prefs.put(strings[4], enabledBox.isSelected());

			
			// Show changes
			if (updatePlugins) {
				notifyPlugins(this, strings[11]);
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
	public void persist() {

		try {
			
			if (panel == null)
				return;
	
			saveSettings(false);
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	@Override
	public boolean isSavable() {
		return true;
	}
	
	protected CurveSolver fitter = new CurveSolver();
	
	
	
	@Override
	public JComponent buildPanel() throws Exception {
		
		try {
			
			if (panel == null) {
				
				panel = new BoxPanel(Orientation.Vertical, 0, null);
				
				// Load from prefs
				boolean s = Prefs.get(strings[4], true);
				
				enabledBox = new JCheckBox(strings[5]);
				enabledBox.setSelected(s);
				enabledBox.addActionListener(this);
				panel.addComponent(enabledBox, 0);
	
				double d = Prefs.get(strings[2], 150.0);
				valueField = panel.addTextField(strings[6], Double.toString(d), this);
				valueField.addActionListener(this);
				
				panel.addGap(10);
			}
			
			return panel;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	protected void applyData(DataSet dataset) throws Exception {
		
		try {
			this.dataset = dataset;
			
			// Load settings from prefs
			double value = Prefs.get(strings[2], 150.0);
			
			boolean allowWeights = Prefs.get(strings[4], true);
			
			if (Math.abs(value) < 4) {
				success = false;
				errorMessage = strings[3];
				return;
			}
		
			// Do it...
			fitter.compute(dataset, allowWeights, value);
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			
			success = false;
			errorMessage = ex.getMessage();
		}
	}
	
	public int getDimension() {
		return 1;
	}
	
	public boolean hasData(int dim) throws Exception {
		
		try {
			if (dim != 0)
				return false;
			
			return dataset != null;
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	public String getLabel(int dim) throws Exception {
		
		try {
			if (dim == 0)
				return strings[1];

			return strings[0];
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public DataSet getDataset(int dim) throws Exception {
		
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
			pluginName = strings[8];
			pluginDescription = strings[10];
			pluginGroup = strings[9];
			configurable = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	private static final String[] strings;

	static {
		String[] decoded = new String[12];
		String[] target = decoded;
		int index = 0;
		String s = "";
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
							s = "";
							state = 1;
							continue outer;
						case 1:
							target[index] = hc;
							target = decoded;
							index = 3;
							s = "";
							state = 2;
							continue outer;
						case 2:
							target[index] = hc;
							target = decoded;
							index = 4;
							s = "";
							state = 3;
							continue outer;
						case 3:
							target[index] = hc;
							target = decoded;
							index = 5;
							s = "";
							state = 4;
							continue outer;
						case 4:
							target[index] = hc;
							target = decoded;
							index = 6;
							s = "";
							state = 5;
							continue outer;
						case 5:
							target[index] = hc;
							target = decoded;
							index = 7;
							s = "";
							state = 6;
							continue outer;
						case 6:
							target[index] = hc;
							target = decoded;
							index = 8;
							s = "";
							state = 7;
							continue outer;
						case 7:
							target[index] = hc;
							target = decoded;
							index = 9;
							s = "";
							state = 8;
							continue outer;
						case 8:
							target[index] = hc;
							target = decoded;
							index = 10;
							s = "";
							state = 9;
							continue outer;
						case 9:
							target[index] = hc;
							target = decoded;
							index = 11;
							s = "";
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
							s = "";
							state = 0;
							continue outer;
					}
				}
				middle = false;
			}
		}
	}
}
