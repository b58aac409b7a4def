/*
 * Modal dialog that writes one user-entered value into every row of a chosen column of the
 * application's current table and then commits the table. showDialog reloads the column list,
 * clears the progress bar and checks the current column before showing. While the dialog is open,
 * each selection change reaches onChange, which re-runs validateInput to enable or disable the run
 * button. Pressing run goes through applyFill, which checks again, asks for confirmation, fills
 * the column with an int or a float depending on its type, reports progress through setProgress,
 * commits, and disposes the dialog with completed set to true.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class FillDialog extends JDialog implements ActionListener, ItemListener, Listener2, ChangeListener2 {

    protected JButton runButton = new JButton(strings[9]);
    protected JButton cancelButton = new JButton(strings[2]);
    protected ItemSelectorComboBox columnSelector = new ItemSelectorComboBox();
    protected JTextField valueField = new JTextField("");
    protected JLabel statusLabel = new JLabel(" ");
    protected JProgressBar progressBar = new JProgressBar();

    /**
     * Set to true only after a fill has been committed. showDialog resets it, and cancel or
     * closing the window leaves it false, so once the modal dialog returns it tells whether the
     * table changed.
     */
    public boolean completed = false;

    /**
     * Labels, title, layout constraints and column names, filled once by the static block before
     * any instance field initializer reads them.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"\025\002\013\003\0276\035\002\035Ns\031\010\030\027<\015G\014X?\036\012\001\027", "\025\002\013\003\0270\004\013\032Z=", "\020\012\011\014R?", "\020\004\013\032Z=Q", "\025\002\013\003\0272K\004\000[&\006\011", "\000\004\022\033_", "%\012\013\032R", "\020\016\011\033R!", "\005\012\013\032Ri", "\001\036\011", ":\017", "+", "*", "\001\016\006\013Ns\037\010OQ:\007\013", ")", "\030\016\036OT<\007\022\002Y K\004\016Y=\004\023OU6K\001\006[?\016\003", "?\002\011\012", "'\031\006\014R"};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FillDialog() {
        try {
            this.getContentPane().setLayout(new BorderLayout());

            BoxPanel centerPanel = new BoxPanel(Orientation.Vertical, 3, null);
            GridBuilder3 gf = centerPanel.addGrid(3, null, 0);

            gf.addRow(0, new JLabel(strings[3]), columnSelector);
            gf.addRow(1, new JLabel(strings[8]), valueField);

            // The first selection is made before this dialog registers as a listener, so it
            // triggers no validation; showDialog validates explicitly instead.
            columnSelector.selectItem(strings[6]);
            columnSelector.getChangeHandler().addListener(this);

            centerPanel.addComponent(statusLabel, 0);
            // A maximum of 1000 lets setProgress show tenths of a percent.
            progressBar.setMaximum(1000);
            centerPanel.addComponent(progressBar, 0);
            centerPanel.addGap(10);

            BoxPanel footerPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            footerPanel.addComponent(runButton, 0);
            footerPanel.addComponent(cancelButton, 0);
            runButton.addActionListener(this);
            cancelButton.addActionListener(this);
            footerPanel.addGap(10);

            this.getContentPane().add(centerPanel, strings[7]);
            this.getContentPane().add(footerPanel, strings[5]);

            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing the window only hides it, so completed stays false, just as with cancel.
            this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            this.pack();
            // Widens the packed size by 50 pixels and keeps its height.
            this.setSize(this.getSize().width + 50, this.getSize().height);
            this.setTitle(strings[4]);
            this.setLocationRelativeTo(null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setProgress(double progress) {
        try {
            // Clamped to 0..99.99 so the bar stays below its maximum of 1000 during a fill; for
            // example, 42.57 becomes 425 after scaling by 10 and truncating.
            progress = Math.min(Math.max(progress, 0), 99.99);
            progressBar.setValue((int)(progress * 10.0));
            // The fill loop runs inside the button's action handler on the Swing event thread, so
            // normal repaints would wait until it ends; painting the bar's area immediately keeps
            // it moving.
            progressBar.paintImmediately(0, 0, 500, 30);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    
    public void setStatus(String message) {

    }

    protected Database getWorkspace() {
        try {
            return AppContext2.getInstance().getDatabase();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {

    }

    protected void refreshColumns() {
        try {
            DataTable2 dt = AppContext2.getInstance().getTable();
            ArrayList<String> columns = null;
            // Replaces the selector's items with the current table's column names on every
            // showing, so the list follows the table as it is now.
            columns = dt.getColumnNames();
            columnSelector.setItems(columns);                
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showDialog() {
        try {
            this.completed = false;
            refreshColumns();
            progressBar.setValue(0);
            validateInput();
            // The dialog is application-modal, so this call blocks until the dialog is disposed or
            // hidden.
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true when the selected column may be filled and keeps the run button and status
     * label in step with that answer. It runs on show, on every selection change, and again at the
     * start of applyFill, and names are compared ignoring case. If the selection is null, the
     * comparison throws; the exception is logged and false is returned, leaving the button and
     * label as they were.
     */
    protected boolean validateInput() {
        try {
            String column = columnSelector.getSelectedValue();
            // a selected column matching one of these names cannot be filled
            boolean fail = 
                (column.equalsIgnoreCase(strings[12]))
                || (column.equalsIgnoreCase(strings[14]))
                || (column.equalsIgnoreCase(strings[16]))
                || (column.equalsIgnoreCase(strings[11]))
                || (column.equalsIgnoreCase(strings[17]))
                || (column.equalsIgnoreCase(strings[10]));
            if (fail) {
                runButton.setEnabled(false);
                statusLabel.setText(strings[15]);
                statusLabel.setForeground(Color.red);    
                return false;
            } else {                
                statusLabel.setText(strings[13]);
                runButton.setEnabled(true);  
                return true;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Called by the column selector's change handler, which the constructor registers; both
     * arguments are ignored and only the check is re-run.
     */
    public void onChange(Object sender, Object Data) {
        try {
            validateInput();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

 
    protected void applyFill() {
        try {

            // A column rejected by validateInput ends the fill before the confirmation prompt
            // appears.
            boolean ok = validateInput();
            if (!ok) {
                return;
            }

            String selectedColumn = columnSelector.getSelectedValue();

            // Any answer other than OK, including closing the prompt, returns with nothing
            // changed.
            if (JOptionPane.showConfirmDialog(this, strings[0]
                    + selectedColumn + "", strings[1], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != JOptionPane.OK_OPTION) {
                return;
            }

            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            DataTable2 dt = AppContext2.getInstance().getTable();
            // The column's type decides how the text field is parsed: Int and Short columns take
            // an int, and every other type takes a float.
            int columnIndex = dt.getColumnIndex(selectedColumn);
            DataType dataType = dt.getColumnType(columnIndex);


            if (dataType == DataType.Int || dataType == DataType.Short){
                // FieldParser is given 0 and the bounds -100000000 and 100000000; the same value
                // is then written to every row.
                int value = FieldParser.parseInt(valueField, 0, -100000000, 100000000);

                for (int i = 0; i < dt.getRowCount(); i++) {
                    dt.setValue(i, columnIndex, value);
                    // Progress is reported on rows 0, 10000, 20000 and so on. With 50000 rows, row
                    // 20000 reports 40.0, which the bar shows as 400 of 1000.
                    if ((i % 10000) == 0) {                    
                        setProgress(100.0 * i / dt.getRowCount());
                    }
                }                                                
            }

            else {
                // The double from FieldParser is narrowed to float before it is written, so values
                // finer than float precision are rounded.
                float value = (float)FieldParser.parseDouble(valueField, 0.0, -1E08, 1E08);

                for (int i = 0; i < dt.getRowCount(); i++) {
                    dt.setValue(i, columnIndex, value);
                    if ((i % 10000) == 0) {                   
                        setProgress(100.0 * i / dt.getRowCount());
                    }
                }                              
            } 
            
            // Reached only when every row has been written. Any exception above is logged by the
            // catch below and leaves the dialog open with completed still false.
            dt.commit();
            

            this.setCursor(Cursor.getDefaultCursor());
            this.progressBar.setValue(0);
            this.completed = true;
            this.dispose();           
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            // The run button starts the fill. The cancel button disposes the dialog without
            // touching the table or completed.
            if (ae.getSource() == runButton) {
                applyFill();
            } else if (ae.getSource() == cancelButton) {
                this.dispose();
            }
        } catch (Exception e) {
            this.setCursor(Cursor.getDefaultCursor());
            ErrorLogger.log(e);
        }
    }


}
