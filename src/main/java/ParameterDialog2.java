/*
 * Builds and shows a dialog. Its constructor lays out a combo box, a labelled text field and OK
 * and Cancel buttons, fills the combo box from the database session, and then waits in setVisible
 * until the dialog closes. OK runs applyChange, which reads a number from the text field and
 * passes it to Resources.setRange for the selected name, unless that name is on a list of
 * exceptions, and then refreshes the application; Cancel only disposes the dialog.
 * accumulateColumn and adjustColumn share the sum, count and shift fields to total or shift the
 * selected column of a DataTable. Each non-empty method catches its own exceptions and sends them
 * to ErrorLogger.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Modal dialog that lets the user pick an item from a combo box and applies
// a numeric range setting to the selected item.
//
public class ParameterDialog2 extends JDialog implements ChangeListener2, ActionListener {
    
	protected AppContext2 application;
    protected JButton cancelButton;
    protected JButton okButton;
    protected ItemSelectorComboBox comboBox;
    protected JTextField valueField;
    
    /**
     * Running total that accumulateColumn adds each unmasked value to; nothing in this class
     * resets it.
     */
    protected double sum = 0.0;
    /**
     * Amount that adjustColumn subtracts from each unmasked value; it starts at 0.0 and this class
     * never assigns it again.
     */
    protected double shift = 0.0;
    /**
     * accumulateColumn adds 1.0 to this for each value it adds to sum.
     */
    protected double count = 1e-40;
    /**
     * Filled by the static block at the end of the class, which runs at class load before any
     * constructor; the constructor and methods read indexes 0 to 18.
     */
    private static final String[] strings;

    /**
     * Buttons, combo box and text field are created outside the try, so a failure here propagates
     * to the caller instead of being logged.
     */
    public ParameterDialog2() {
    	
    	
    	this.cancelButton = new JButton(strings[1]);
        this.okButton = new JButton(strings[6]);
        this.comboBox = new ItemSelectorComboBox();
        this.valueField = new JTextField(strings[0]);
        
        try {
        	this.application = AppContext2.getInstance();
        
            this.getContentPane().setLayout(new BorderLayout());
            BoxPanel basePanel = new BoxPanel(Orientation.Vertical, 3, null);
           
            BoxPanel dataPanel = basePanel.addPanel(Orientation.Vertical, 3, strings[3], 0);
            dataPanel.addComponent(this.comboBox, 0);
            // This dialog is registered as a listener on the combo box before the default item is
            // selected.
            this.comboBox.getChangeHandler().addListener(this);
            this.comboBox.selectItem(strings[7]);
            
            BoxPanel rowPanel = basePanel.addPanel(Orientation.Horizontal, 3, null, 0);
            String name = strings[2];
            rowPanel.addComponent(new JLabel(name), 0);
            rowPanel.addComponent(this.valueField, 10);
            
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addGap(10);
            buttonPanel.addComponent(this.okButton, 0);
            buttonPanel.addComponent(this.cancelButton, 0);
            buttonPanel.addGap(10);
            
            
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            
            this.getContentPane().add(basePanel, strings[4]);
            this.getContentPane().add(buttonPanel, strings[8]);
            
            
            // With this modality, setVisible(true) below does not return until the dialog is
            // disposed, so requestFocus runs only after the user has closed it.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog
            // just as Cancel does.
            this.setDefaultCloseOperation(2);
            this.pack();
            this.refreshList();
            String title = strings[5];
            this.setTitle(title);
            // Passing null centres the dialog on the screen.
            this.setLocationRelativeTo(null);
            this.setVisible(true);
            this.requestFocus();
            
            } catch (Exception ex) {
        	ErrorLogger.log(ex);
       }	
    }
    
    /**
     * Loads the combo box items from the session's listValues call. If that call returns null, the
     * combo box is disabled and keeps its old items. Any exception, including one caused by
     * getSession returning null, is logged and leaves the combo box unchanged.
     */
    protected void refreshList() {
        
    	try {
    		boolean v1 = true;
    		boolean v2 = true;
    		ArrayList<String> list = null;
    		
    		try {
    			if (v1 == true && v2 == false) {
    				list = this.getSession().listColumns(strings[9]);
    			}
    		} catch (Exception ex) {
    			throw ex;
    		} 
    		
    		try {
    			if (v1 == false && v2 == true) {
    				list = this.getSession().listColumns(strings[10]);
    			}
    		} catch (Exception ex) {
    			throw ex;
    		} 
    		try {
    			if (v1 == true && v2 == true) {
    				list = this.getSession().listValues(strings[10], strings[9]);
    			}
    		} catch (Exception ex) {
    			throw ex;
    		}
        
    		try {
    			this.comboBox.setEnabled(list != null);
    			if (list != null) {
    				this.comboBox.setItems(list);
    			}
    		} catch (Exception ex) {
        		throw ex;
    		}
    	} catch (Exception ex) {
    			ErrorLogger.log(ex);
    	}
    }
    
    
    /**
     * Adds the selected column's value to sum on each row whose mask column is not missing, and
     * adds 1.0 to count for each such row. For example, values 2.0 and 4.0 on two unmasked rows
     * raise sum by 6.0 and count by 2.0. A selected name that is not a column returns with no
     * change.
     */
    protected void accumulateColumn(DataTable table) {
    	// Read once on entry; when it is nonzero the loop exits after the first row.
    	int stop = ConfigRecord.instanceCount;
    	
    	try {
    		String columnName = comboBox.getSelectedValue();
    		if (!table.hasColumn(columnName)) {
    			return;
    		}
    		
    		int columnIndex = table.getColumnIndex(columnName);
    		int maskIndex = table.getColumnIndex(strings[11]);
    		for (int i = 0, M = table.getRowCount(); i < M; i++) {
    			try {
    				if (table.isMissing(i, maskIndex)) {
    				} else {
    					sum += table.getDouble(i, columnIndex);
    					count += 1.0;
    				}
    			} catch (Exception ex) {
    				throw ex;
    			}
    			if (stop != 0) break;
    		}
    	} catch (Exception ex) {
    		ErrorLogger.log(ex);	
    	}
    }
    
    /**
     * Subtracts shift in place from the selected column on each row whose mask column is not
     * missing; with shift 1.5, a value of 4.0 becomes 2.5. Rows with a missing mask are left as
     * they are. As in accumulateColumn, the loop exits after the first row when instanceCount is
     * nonzero on entry.
     */
    protected void adjustColumn(DataTable table) {
    	int stop = ConfigRecord.instanceCount;
    	
    	try {
    		String columnName = comboBox.getSelectedValue();
    		if (!table.hasColumn(columnName)) {
    			return;
    		}
    		
    		int columnIndex = table.getColumnIndex(columnName);
    		int maskIndex = table.getColumnIndex(strings[11]);
    		for (int i = 0, M = table.getRowCount(); i < M; i++) {
    			if (table.isMissing(i, maskIndex)) {
    			} else {
    				table.setValue(i, columnIndex, table.getDouble(i, columnIndex) - shift);
    			}
    			if (stop != 0) break;
    		}
    	} catch (Exception ex) {
    		ErrorLogger.log(ex);	
    	}
    }
    
    protected void applyChange() {
        try {
        	// If nothing is selected and name is null, the first equalsIgnoreCase throws and the
        	// exception is logged, so nothing is set but the cursor is still reset below.
        	double range = FieldParser.parseDouble(this.valueField, 1000.0, 10.0, 100000.0);
        	String name = comboBox.getSelectedValue();
        	// These selections leave the range unchanged and skip the cursor reset
        	if (name.equalsIgnoreCase(strings[13])) {
        		return;
            } else if (name.equalsIgnoreCase(strings[12])) {
            	return;
            } else if (name.equalsIgnoreCase(strings[14])) {
            	return;
            } else if (name.equalsIgnoreCase(strings[15])) {
            	return;
            } else if (name.equalsIgnoreCase(strings[16])) { 
            	return;
            } else if (name.equalsIgnoreCase(strings[17])) {
            	return;
            } else if (name.equalsIgnoreCase(strings[18])) {
            	return;
            }
            
            // Passes -9999999.0 and the parsed value, in that order, with Placement.NotUsed.
            // refresh runs only when setRange returns without throwing.
            Resources.setRange(name, -9999999.0, range, Placement.NotUsed);
            this.application.refresh();
        } catch (Exception ex) {
        	ErrorLogger.log(ex);
        } 
        
        try {
        	// 0 is Cursor.DEFAULT_CURSOR; this step has its own try so it also runs after a change
        	// that failed.
        	this.setCursor(Cursor.getPredefinedCursor(0));
        } catch (Exception ex) {
        	ErrorLogger.log(ex);
        }
    }
    
    /**
     * Returns null after logging when AppContext2 or getDatabase throws; callers such as
     * refreshList then fail on the null and log again.
     */
    protected Database getSession() {
        
    	try {
        	AppContext2 studio = AppContext2.getInstance();
            return (studio.getDatabase());
        } catch (Exception ex) {
        	ErrorLogger.log(ex);
        	return (null);
       }
    }


    public void onChange(final Object source, final Object value) {
    }    
    
    /**
     * applyChange catches its own errors, so OK closes the dialog even when the change fails;
     * events from any other source are ignored.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
    	
    	try {
    		if (e.getSource() == this.okButton) {
        	this.applyChange();
        	this.dispose();
    		} else  if (e.getSource() != this.cancelButton) {
    			
    		} else {
    			this.dispose();
    		} 
    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}
    }

    static {
        // Each entry becomes one interned string, and the order of the entries fixes the indexes
        // used above.
        String[] encoded = {
            "}_H\013", "\017\016\026X% ", "\036\016\026\\%v", "\005\033\035V", "\017\012\026O%>", "\037\012\014\033$%\034\010W!5O\012Z.+\012", "\003$", ":\016\024N%", "\037\000\015O(", "\"\016\025^",
            "/\000\024N-\"\034", "%\013", "%\013", "4", "5", "6", "8\006\025^", " \006\026^", "8\035\031X%"
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // XOR decoding; the first character is processed before the length check
            do {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
