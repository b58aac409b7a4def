/*
 * Adds a min/max range editor to a criteria panel and stores its state in preferences under four
 * caller-supplied keys. The constructor builds the rows and loads the stored mode, bounds and
 * checkbox state into the controls. actionPerformed writes every control back to preferences and
 * then fires a change. applyRangeFilter reads only from preferences, not from the controls, and
 * clears the selected flag on records of a DataSet whose chosen column falls outside the stored
 * bounds.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Integer and decimal modes share the same min and max preference keys; only the type used to read
 * and write them differs.
 */
public class RangeCriteriaPanel extends CriteriaPanelBase implements ActionListener {

    protected JRadioButton integerButton = new JRadioButton(stringTable[4]);
    protected JRadioButton decimalButton = new JRadioButton(stringTable[1]);
    protected ButtonGroup modeGroup = new ButtonGroup();
    protected JTextField minField = new JTextField("");
    protected JTextField maxField = new JTextField("");
    protected JCheckBox inverseCheckBox = new JCheckBox(stringTable[3]);
    /**
     * Preference key for the integer-mode boolean, which defaults to true wherever it is read.
     */
    protected String modeKey;
    protected String minKey;
    protected String maxKey;
    protected String inverseKey;

    /**
     * The first eight arguments go to the base class; the last four are the preference keys this
     * panel owns.
     */
    public RangeCriteriaPanel(String title, int fieldId, FieldDescriptor descriptor, ChangeListener2 listener, String nodeName, String statusKey, String sourceKey, String fieldKey, String modeKey, String minKey, String maxKey, String inverseKey) {
        super(title, fieldId, descriptor, listener, nodeName, statusKey, sourceKey, fieldKey);
        try {
            this.modeKey = modeKey;
            this.minKey = minKey;
            this.maxKey = maxKey;
            this.inverseKey = inverseKey;
            modeGroup.add(integerButton);
            modeGroup.add(decimalButton);
            // rowIndex comes from the base class and is advanced once per row, so the four rows
            // stack in this order.
            addRow(rowIndex++, new JLabel(stringTable[2]), minField);
            addRow(rowIndex++, new JLabel(stringTable[5]), maxField);
            addRow(rowIndex++, integerButton, decimalButton);
            addRow(rowIndex++, inverseCheckBox, new JLabel(" "));
            boolean v = preferences.getBoolean(this.inverseKey, false);
            inverseCheckBox.setSelected(v);
            // The do/while(false) runs once and lets the integer branch leave early with break.
            // When ParameterPanel2.counter is nonzero, the decimal branch below also runs and
            // replaces the integer values.
            do {
                if (preferences.getBoolean(this.modeKey, true)) {
                    integerButton.setSelected(true);
                    int min = preferences.getInt(this.minKey, 0);
                    int max = preferences.getInt(this.maxKey, 0);
                    minField.setText(Integer.toString(min));
                    maxField.setText(Integer.toString(max));
                    if (ParameterPanel2.counter == 0) {
                        break;
                    }
                }
                decimalButton.setSelected(true);
                double dMin = preferences.getDouble(this.minKey, 0.0);
                double dMax = preferences.getDouble(this.maxKey, 0.0);
                minField.setText(Double.toString(dMin));
                maxField.setText(Double.toString(dMax));
            }
            while (false);
            // Listeners are attached only after the controls hold their stored values.
            minField.addActionListener(this);
            maxField.addActionListener(this);
            inverseCheckBox.addActionListener(this);
            integerButton.addActionListener(this);
            decimalButton.addActionListener(this);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Works in place on the records' selected flags, so it can only narrow an existing selection
     * and never selects a record.
     */
    public void applyRangeFilter(DataSet dataSet) {
        int flag = ParameterPanel2.counter;
        try {
            if (dataSet == null) {
                return;
            }
            // Nothing is filtered unless the preference under inverseKey is true.
            boolean inverse = this.preferences.getBoolean(this.inverseKey, false);
            if (!inverse) {
                return;
            }
            String source = this.preferences.getValue(sourceKey, stringTable[0]);
            String valueTargetKey = this.preferences.getValue(fieldKey, stringTable[0]);
            // Column lookup uses the stored source and field names, with stringTable[0] as the
            // default for both. A missing column leaves the data set unchanged.
            boolean available = dataSet.getSchema().hasColumn(source, valueTargetKey);
            if (!available) {
                return;
            }
            int columnIndex = dataSet.getSchema().getColumnIndex(source, valueTargetKey);
            boolean mode = this.preferences.getBoolean(modeKey, true);
            if (mode) {
                int min = this.preferences.getInt(minKey, 0);
                int max = this.preferences.getInt(maxKey, 0);
                // Example: with min 0 and max 10, a selected record with value 5 stays selected,
                // one with 12 is deselected, and an unselected record stays unselected. Both
                // bounds are inclusive.
                for (int j = 0; j < dataSet.getRecordCount(); ++j) {
                    Record item = dataSet.getRecord(j);
                    int fieldValue = item.getValues().getInt(columnIndex);
                    // a record stays selected only while it was selected and lies in the range
                    item.selected = item.selected && fieldValue >= min && fieldValue <= max;
                    if (flag != 0) break;
                }
                // Integer mode normally stops here; the decimal pass below runs only when the
                // control flag is set.
                if (flag == 0) return;
            }
            double dMin = this.preferences.getDouble(minKey, 0.0);
            double dMax = this.preferences.getDouble(maxKey, 0.0);
            for (int i = 0; i < dataSet.getRecordCount(); ++i) {
                Record item = dataSet.getRecord(i);
                double fieldValue = item.getValues().getDouble(columnIndex);
                // Same inclusive test on doubles; with the control flag set, only the first record
                // is examined.
                item.selected = item.selected && fieldValue >= dMin && fieldValue <= dMax;
                if (flag == 0) continue;
                break;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Any of the five controls triggers a full save of mode, checkbox and both bounds.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            boolean useInteger = integerButton.isSelected();
            // The mode is saved before the bounds so that the same keys receive values of the
            // matching type below.
            preferences.put(this.modeKey, useInteger);
            boolean inverse = inverseCheckBox.isSelected();
            preferences.put(this.inverseKey, inverse);
            do {
                if (useInteger) {
                    // Passes 0 as the fallback and ±1,000,000,000 as the allowed range; the
                    // decimal path uses ±1e30.
                    int min = FieldParser.parseInt(minField, 0, -1000000000, 1000000000);
                    int max = FieldParser.parseInt(maxField, 0, -1000000000, 1000000000);
                    preferences.put(this.minKey, min);
                    preferences.put(this.maxKey, max);
                    if (ParameterPanel2.counter == 0) break;
                }
                double min = FieldParser.parseDouble(minField, 0.0, -1.0E30, 1.0E30);
                double max = FieldParser.parseDouble(maxField, 0.0, -1.0E30, 1.0E30);
                preferences.put(this.minKey, min);
                preferences.put(this.maxKey, max);
            } while (false);
            // Fired only after every preference is written, so listeners that read the preferences
            // see the new range.
            notifier.fireChange(this, null);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Holds the label texts and the default column name used by this panel, looked up by index.
     */
    private static final String[] stringTable;
    // strings are stored XOR-ed with a five-value key cycling over the character index
    static {
        String[] encoded = { "^7.6", "t=#:}Q4", "}1.:}E5z", "{=%#0_6,*0D0) 0B9.4u", "y646wU*", "}98:}E5z" };
        stringTable = new String[encoded.length];
        for (int j = 0; j < encoded.length; j++) {
            char[] c = encoded[j].toCharArray();
            for (int k = 0; k < c.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 48;
                        break;

                    case 1:
                        key = 88;
                        break;

                    case 2:
                        key = 64;
                        break;

                    case 3:
                        key = 83;
                        break;

                    default:
                        key = 16;
                        break;
                }
                c[k] = (char) (c[k] ^ key);
            }
            // Decoding happens once at class load, and each result is interned.
            stringTable[j] = (new String(c)).intern();
        }
    }
}
