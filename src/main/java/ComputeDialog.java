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

// Dialog that centers a selected column of the two data tables
// by subtracting the mean of its values.
public class ComputeDialog extends JDialog implements ChangeListener2, ActionListener {

    protected AppContext2 context;

    /**
     * The class initialiser fills the string table before any field initialiser reads it.
     */
    protected JButton cancelButton = new JButton(strings[5]);
    protected JButton runButton = new JButton(strings[6]);

    protected ItemSelectorComboBox choiceBox = new ItemSelectorComboBox();

    protected JTextField firstField = new JTextField(strings[8]);
    protected JTextField secondField = new JTextField(strings[13]);

    protected JLabel statusLabel = new JLabel(strings[2]);

    /**
     * The accumulators are never reset. Run is always followed by dispose(), so each instance
     * computes one mean.
     */
    protected double weightedSum = 0;
    protected double mean = 0;
    // Starts just above zero so the mean never divides by zero.
    protected double weightTotal = 1e-40;

    public ComputeDialog() {
        try {

            // Remember the application context.
            context = AppContext2.getInstance();

            // Start the layout for the form.
            getContentPane().setLayout(new BorderLayout());

            BoxPanel primaryBox = new BoxPanel(Orientation.Vertical, 3, null);

            // Prepare the first part of the input panel.
            BoxPanel secondaryBox = primaryBox.addPanel(Orientation.Vertical, 3, strings[7], 0);
            secondaryBox.addComponent(choiceBox, 0);
            secondaryBox.addComponent(statusLabel, 0);

            // Handle change in selection.
            choiceBox.getChangeHandler().addListener(this);

            // Set the initial selection.
            choiceBox.selectItem(strings[9]);

            // Prepare the other data entry.
            BoxPanel panel2 = primaryBox.addPanel(Orientation.Vertical, 3, strings[12], 0);

            String string = strings[3];

            panel2.addComponent(new JLabel(string), 0);

            // Add the labeled fields.
            GridBuilder3 gridBox = panel2.addGrid(3, 0);
            gridBox.addRow(0, new JLabel(strings[4]), firstField);
            gridBox.addRow(1, new JLabel(strings[10]), secondField);

            // Add a box with the commands for this form.
            BoxPanel commandBox = new BoxPanel(Orientation.Horizontal, 3, null);

            // We leave a fixed amount of room on both sides.
            commandBox.addGap(10);
            commandBox.addComponent(runButton, 0);
            commandBox.addComponent(cancelButton, 0);
            commandBox.addGap(10);

            // Complete the preparation of the form dialog.
            runButton.addActionListener(this);
            cancelButton.addActionListener(this);
            getContentPane().add(primaryBox, strings[14]);
            getContentPane().add(commandBox, strings[11]);

            // Set the behaviour of the dialog.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            // Lay out the pieces.
            pack();

            // Prepare the list of columns before showing.
            refreshChoices();

            // Set the final parts of the form.
            setTitle(strings[6]);
            setLocationRelativeTo(null);
            // The dialog is application-modal, so this call returns only after it closes.
            // Everything the form needs must be set up above it.
            setVisible(true);
            requestFocus();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Fills the choice box with the columns of the tables. The choice box is
     * disabled when no columns are found.
     */
    protected void refreshChoices() {
        try {

            // Prepare a new list of columns.
            ArrayList columns = null;

            // Both tables are always included.
            boolean useFirst = true;
            boolean useSecond = true;

            if (useFirst && !useSecond) {
                columns = getService().listColumns(strings[0]);
            } else if (!useFirst && useSecond) {
                columns = getService().listColumns(strings[1]);
            } else if (useFirst && useSecond) {
                // This builds the union of both tables' columns without duplicates: the first
                // table's order, then names found only in the second.
                columns = getService().listColumns(strings[0]); for (String c : getService().listColumns(strings[1])) if (!columns.contains(c)) columns.add(c);
            }

            // Enable or disable the choice based on whether
            // any columns were found.
            choiceBox.setEnabled(columns != null);

            // Put in the columns to choose.
            if (columns != null) {
                choiceBox.setItems(columns);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void accumulateWeights(DataTable table) {
        try {

            // Get the name of the column of interest.
            String column = choiceBox.getSelectedValue();

            // Make sure the column is in the table.
            if (!table.hasColumn(column)) {
                // A table without the column adds nothing, so the mean covers only the tables that
                // have it.
                return;
            }

            // Get the column identifier.
            int col1 = table.getColumnIndex(column);

            // Column whose cells decide which rows are skipped.
            int col2 = table.getColumnIndex(strings[15]);

            // Add up the values of the rows that are not skipped.
            for (int r = 0; r < table.getRowCount(); r++) {
                // Rows with a missing cell in the skip column are left out of both the mean and
                // the subtraction.
                if (!table.isMissing(r, col2)) {
                    this.weightedSum += table.getDouble(r, col1);
                    // Each counted row weighs 1. With the starting offset, 3 rows summing 6 give 6
                    // / (3 + 1e-40), i.e. 2, and no rows give 0.
                    this.weightTotal++;
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected void subtractMean(DataTable table) {
        try {

            // Get the name of the column of interest.
            String column = choiceBox.getSelectedValue();

            // Make sure the column is in the table.
            if (!table.hasColumn(column)) {
                return;
            }

            // Get the column identifier.
            int col1 = table.getColumnIndex(column);

            // Column whose cells decide which rows are skipped.
            int col2 = table.getColumnIndex(strings[15]);

            // Subtract the mean from the rows that are not skipped.
            for (int r = 0; r < table.getRowCount(); r++) {
                if (!table.isMissing(r, col2)) {
                    table.setValue(r, col1, table.getDouble(r, col1) - this.mean);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Both tables are summed before either is changed, so the same mean comes off both.
     * Subtracting from the first before summing the second would shift the result.
     */
    protected void runCalculation() {
        try {

            // Gather the values from both tables.
            accumulateWeights(context.getPrimaryTable());
            accumulateWeights(context.getSecondaryTable());

            // Compute the mean.
            this.mean = this.weightedSum / this.weightTotal;

            // Update the values.
            subtractMean(context.getPrimaryTable());
            subtractMean(context.getSecondaryTable());

            // Record the changed column on both tables.
            String column = choiceBox.getSelectedValue();
            getService().setLabel(context.getPrimaryTable(), column);
            getService().setLabel(context.getSecondaryTable(), column);

            context.refresh();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // All done, restore the cursor.
        try {
            // This has its own try, so the cursor is reset even when the calculation failed.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Returns null on failure, and callers then fail inside their own try and log.
     */
    protected Database getService() {
        try {
            return AppContext2.getInstance().getDatabase();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    public void onChange(Object sender, Object o) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {

            // Run changes the tables and then closes. Cancel, like closing the window, leaves the
            // data as it was.
            if (e.getSource() == runButton) {

                // Run the calculation.
                runCalculation();

                // Close the form.
                dispose();

            } else if (e.getSource() == cancelButton) {

                // Close the form.
                dispose();

            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    private static final String[] strings;

    static {
        // Holds 16 entries, and the state chain below writes each index 0-15 exactly once.
        String[] decoded = new String[
                16
        ];
        String[] dest = decoded;
        int index = 0;
        String current = "=\020\023b ?\033";
        // Mode -1 falls to the default branch, which stores index 0 first. Each branch stores the
        // just-decoded text at index, then sets the next index, text and mode.
        int mode = -1;
        decode:
        while (true) {
            int nextMode = mode;
            char[] chars = current.toCharArray();
            int i = 0;
            char[] chars2 = chars;
            int n = chars.length;

            // Undo the character masking, cycling through five masks.
            while (n > i) {
                int mask;
                // The mask cycles through five values by position modulo 5, restarting for each
                // string.
                switch (i % 5) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars2[i] = (char) (chars2[i] ^ mask);
                i++;
            }

            // Interned so equal texts share one instance.
            String newString = new String(chars2).intern();
            switch (nextMode) {
                case 0:
                    dest[index] = newString;
                    dest = decoded;
                    index = 2;
                    current = "\035\013\031da9\012\037/\"\"\016\017b/m\026\025/\"(\014\016j3";
                    mode = 1;
                    break;

                case 1:
                    dest[index] = newString;
                    dest = decoded;
                    index = 3;
                    current = "\031\012\037/,(\003\024/.;\007\010/#\"\026\022/5,\000\026j2m\013\011/28\000\016} .\026\037ka+\020\025ba9\012\037/\"\"\016\017b/c";
                    mode = 2;
                    break;

                case 2:
                    dest[index] = newString;
                    dest = decoded;
                    index = 4;
                    current = "\013\013\010|5w";
                    mode = 3;
                    break;

                case 3:
                    dest[index] = newString;
                    dest = decoded;
                    index = 5;
                    current = "\016\003\024l$!";
                    mode = 4;
                    break;

                case 4:
                    dest[index] = newString;
                    dest = decoded;
                    index = 6;
                    current = "\016\007\024{$?B\031`-8\017\024";
                    mode = 5;
                    break;

                case 5:
                    dest[index] = newString;
                    dest = decoded;
                    index = 7;
                    current = "\016\015\026z,#";
                    mode = 6;
                    break;

                case 6:
                    dest[index] = newString;
                    dest = decoded;
                    index = 8;
                    current = "}";
                    mode = 7;
                    break;

                case 7:
                    dest[index] = newString;
                    dest = decoded;
                    index = 9;
                    current = ";\003\026z$";
                    mode = 8;
                    break;

                case 8:
                    dest[index] = newString;
                    dest = decoded;
                    index = 10;
                    current = "\036\007\031`/)X";
                    mode = 9;
                    break;

                case 9:
                    dest[index] = newString;
                    dest = decoded;
                    index = 11;
                    current = "\036\015\017{)";
                    mode = 10;
                    break;

                case 10:
                    dest[index] = newString;
                    dest = decoded;
                    index = 12;
                    current = "\033\003\026z$>";
                    mode = 11;
                    break;

                case 11:
                    dest[index] = newString;
                    dest = decoded;
                    index = 13;
                    current = "}";
                    mode = 12;
                    break;

                case 12:
                    dest[index] = newString;
                    dest = decoded;
                    index = 14;
                    current = "\016\007\024{$?";
                    mode = 13;
                    break;

                case 13:
                    dest[index] = newString;
                    dest = decoded;
                    index = 15;
                    current = "$\006";
                    mode = 14;
                    break;

                case 14:
                    dest[index] = newString;
                    // The table is published to strings only after the last entry is stored.
                    strings = decoded;
                    break decode;

                default:
                    dest[index] = newString;
                    dest = decoded;
                    index = 1;
                    current = ">\007\031`/)\003\010v";
                    mode = 0;
                    break;
            }
        }
    }
}
