/*
 * Modal dialog that fills one column of a working table by nearest-point lookup from another
 * table. The user picks a target column, a source table, that table's X, Y and value columns, and
 * a threshold. Changing the source fires onChange, which reloads the three column lists through
 * refreshLists. On OK, interpolate queries the source table, gives each target row the value of
 * the closest source point whose value is at least the threshold, then saves the column; the
 * dialog closes only if this succeeds. The kind string picks the target table and the column list
 * for the target box.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class InterpolationDialog extends JDialog implements ChangeListener2, ActionListener
{
    protected AppContext2 app;
    protected JButton cancelButton;
    protected JButton okButton;
    /**
     * Compared case-insensitively in interpolate to choose the primary or secondary table. If
     * neither string matches, dataTable stays null, the first getColumnIndex on it throws, and
     * interpolate returns false.
     */
    protected String kind;
    protected ItemSelectorComboBox sourceBox;
    protected ItemSelectorComboBox valueBox;
    protected ItemSelectorComboBox xBox;
    protected ItemSelectorComboBox yBox;
    /**
     * Its text is parsed in interpolate, which passes FieldParser the default -1000.0 and the
     * bounds -1e20 and 1e20.
     */
    protected JTextField thresholdField;
    protected ItemSelectorComboBox targetBox;
    private static final String[] strings;

    static {
        final String[] encoded = new String[] {
            "#\0202|\0104\024#j", "(", "9\021", " \0078~\007\"\014", ")", "\0030\035V%\004Us6\025rYq1C#W}3Du\006s3 \002:\0343Du\006s", "\004\0350gF3\032=f\013>U2r\010>\032%3\0045U7z\012<\0205", "*", "\004\024#t\003$U2|\012%\030?", "\003\032$a\0055U%r\004<\020k", "\010U2|\012%\030?)",
            "\023\024?p\003<", "\011U2|\012%\030?)", "\003\032$a\0055", "\031\033%v\024 \032=r\0225U03\005?\031$~\010", "}Da#V", "\037>", "\003\032$g\016", "\006\024=f\003p\026>\u007f\023=\033k", "\023\020?g\003\"", "\004\035#v\0258\032=w\\"
        };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // XOR-decodes a string literal with a repeating five-value key
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        int position = 0;
        do {
            final int key;
            switch (position % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            ++position;
        } while (position < chars.length);
        return new String(chars).intern();
    }
    
    public InterpolationDialog(final String kind) {
        super();
        // Components are created before the try, so these fields are non-null even if the layout
        // code below fails.
        this.cancelButton = new JButton(InterpolationDialog.strings[11]);
        this.okButton = new JButton(InterpolationDialog.strings[16]);
        this.sourceBox = new ItemSelectorComboBox();
        this.valueBox = new ItemSelectorComboBox();
        this.xBox = new ItemSelectorComboBox();
        this.yBox = new ItemSelectorComboBox();
        this.thresholdField = new JTextField(InterpolationDialog.strings[15]);
        this.targetBox = new ItemSelectorComboBox();
        try {
            this.kind = kind;
            this.app = AppContext2.getInstance();
            this.getContentPane().setLayout(new BorderLayout());
            final BoxPanel mainPanel = new BoxPanel(Orientation.Vertical, 3, null);
            mainPanel.addPanel(Orientation.Vertical, 3, InterpolationDialog.strings[8], 0).addComponent(this.targetBox, 0);
            // The target box lists the columns of the table named by kind, not those of the source
            // table.
            this.targetBox.setItems(this.app.getDatabase().listColumns(this.kind));
            final GridBuilder3 grid = mainPanel.addGrid(3, InterpolationDialog.strings[13], 0);
            grid.addRow(0, new JLabel(InterpolationDialog.strings[9]), this.sourceBox);
            grid.addRow(1, new JLabel(InterpolationDialog.strings[10]), this.xBox);
            grid.addRow(2, new JLabel(InterpolationDialog.strings[12]), this.yBox);
            grid.addRow(3, new JLabel(InterpolationDialog.strings[18]), this.valueBox);
            grid.addRow(4, new JLabel(InterpolationDialog.strings[20]), this.thresholdField);
            // The listener is registered before the source list is filled and the current source
            // selected, so change events from these calls reach onChange.
            this.sourceBox.getChangeHandler().addListener(this);
            this.sourceBox.setItems(this.app.getDatabase().listTables());
            this.sourceBox.selectItem(this.app.getCurrentSource());
            final String selectedValue = this.sourceBox.getSelectedValue();
            this.app.getDatabase().listColumns(selectedValue);
            final BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addGap(10);
            buttonPanel.addComponent(this.okButton, 0);
            buttonPanel.addComponent(this.cancelButton, 0);
            buttonPanel.addGap(10);
            this.okButton.addActionListener(this);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(mainPanel, InterpolationDialog.strings[19]);
            this.getContentPane().add(buttonPanel, InterpolationDialog.strings[17]);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation(1);
            // pack runs before the column boxes are filled; the packed width is then widened by
            // 200 pixels and the packed height is kept.
            this.pack();
            this.refreshLists();
            this.setSize(this.getSize().width + 200, this.getSize().height);
            this.setTitle(InterpolationDialog.strings[14]);
            this.setLocationRelativeTo(null);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Each opening re-selects the app's current source and reloads the column lists. Errors in
     * that step are swallowed so the dialog still appears.
     */
    public void open() {
        try {
            try {
                this.sourceBox.selectItem(this.app.getCurrentSource());
                this.refreshLists();
            }
            catch (Exception ex) {}
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
        }
    }
    
    protected void refreshLists() {
        try {
            // One column list is shared by the value, X and Y boxes, so all three always offer the
            // same choices.
            final ArrayList columns = this.app.getDatabase().listColumns(this.sourceBox.getSelectedValue());
            this.valueBox.setItems(columns);
            this.xBox.setItems(columns);
            this.yBox.setItems(columns);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Returns null if the database lookup throws.
     */
    protected Database getModel() {
        try {
            return AppContext2.getInstance().getDatabase();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }
    
    /**
     * Only events from sourceBox trigger a reload; events from any other sender are ignored.
     */
    public void onChange(final Object o, final Object obj) {
        try {
            if (o != this.sourceBox) {
                return;
            }
            this.refreshLists();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    protected boolean interpolate() {
        final boolean skip = MainTabPane.skipFlag != 0;
        try {
            final String selectedValue = this.targetBox.getSelectedValue();
            // these type names are rejected as a target column
            final boolean rejected = selectedValue.equalsIgnoreCase(InterpolationDialog.strings[1])
                    || selectedValue.equalsIgnoreCase(InterpolationDialog.strings[4])
                    || selectedValue.equalsIgnoreCase(InterpolationDialog.strings[7])
                    || selectedValue.equalsIgnoreCase(InterpolationDialog.strings[2]);
            if (rejected) {
                JOptionPane.showMessageDialog(null, InterpolationDialog.strings[6], " ", 0);
                return false;
            }
            DataTable dataTable = null;
            if (this.kind.equalsIgnoreCase(InterpolationDialog.strings[3])) {
                dataTable = this.app.getPrimaryTable();
            }
            if (this.kind.equalsIgnoreCase(InterpolationDialog.strings[0])) {
                dataTable = this.app.getSecondaryTable();
            }
            final String sourceName = this.sourceBox.getSelectedValue();
            final String xName = this.xBox.getSelectedValue();
            final String yName = this.yBox.getSelectedValue();
            final String valueName = this.valueBox.getSelectedValue();
            final double threshold = FieldParser.parseDouble(this.thresholdField, -1000.0, -1.0E20, 1.0E20);
            // The format string receives the X, Y and value column names and then the source table
            // name, in that order.
            final DataTable sourceTable = this.app.getDatabase().query(sourceName, String.format(InterpolationDialog.strings[5], xName, yName, valueName, sourceName), Options.DEFAULT);
            final int xIndex = sourceTable.getColumnIndex(xName);
            final int yIndex = sourceTable.getColumnIndex(yName);
            final int valueIndex = sourceTable.getColumnIndex(valueName);
            final int targetXIndex = dataTable.getColumnIndex(InterpolationDialog.strings[1]);
            final int targetYIndex = dataTable.getColumnIndex(InterpolationDialog.strings[4]);
            final int targetIndex = dataTable.getColumnIndex(selectedValue);
            // each row takes the value of the nearest source point whose value reaches the threshold
            for (int row = 0; row < dataTable.getRowCount(); ++row) {
                // The initial 1e80 is beaten by any ordinary squared distance. If no source row
                // reaches the threshold, the row gets 0.0. For example, with target (0,0),
                // threshold -1000 and sources (1,0) with value 5 and (0,2) with value -2000, the
                // second fails the threshold and the row gets 5.0.
                double bestDistance = 1.0E80;
                double bestValue = 0.0;
                final double x = dataTable.getDouble(row, targetXIndex);
                final double y = dataTable.getDouble(row, targetYIndex);
                for (int sourceRow = 0; sourceRow < sourceTable.getRowCount(); ++sourceRow) {
                    final double dx = x - sourceTable.getDouble(sourceRow, xIndex);
                    final double dy = y - sourceTable.getDouble(sourceRow, yIndex);
                    final double value = sourceTable.getDouble(sourceRow, valueIndex);
                    // Squared distance is enough for ranking, and the strict less-than keeps the
                    // earlier source row on a tie.
                    final double distance = dx * dx + dy * dy;
                    if (distance < bestDistance && value >= threshold) {
                        bestDistance = distance;
                        bestValue = value;
                    }
                    // With the skip flag set, only the first source row and the first target row
                    // are processed.
                    if (skip) {
                        break;
                    }
                }
                dataTable.setValue(row, targetIndex, bestValue);
                if (skip) {
                    break;
                }
            }
            // The whole column is written back only after every row has been set.
            this.app.getDatabase().saveColumn(dataTable, selectedValue);
            return true;
        }
        catch (Exception ex5) {
            ErrorLogger.log(ex5);
            return false;
        }
    }
    
    /**
     * OK disposes the dialog only when interpolate succeeds; on failure it stays open so the
     * inputs can be corrected.
     */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.okButton) {
                if (!this.interpolate()) {
                    return;
                }
                this.dispose();
                return;
            }
            else {
                if (actionEvent.getSource() != this.cancelButton) {
                    return;
                }
                this.dispose();
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
