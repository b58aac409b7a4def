/*
 * Modal dialog for building a new named item catalog. The constructor seeds a fresh catalog with
 * one Free item and one Base item, shows them in an editable table, and adds OK and Cancel buttons
 * plus name and value text fields. OK validates the entered name and then the rows, and only when
 * both pass does it save the catalog under that name, set the accepted flag and dispose the
 * dialog; Cancel clears the flag and disposes it. Callers run showDialog, which blocks while the
 * modal dialog is visible, and then read isAccepted, getEnteredName and getValue.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class CatalogEditDialog extends JDialog implements ActionListener, ChangeListener2
{
    JTable table;
    ItemCatalog catalog;
    CatalogTableModel model;
    JButton okButton;
    JButton cancelButton;
    JTextField nameField;
    JTextField valueField;
    BoxPanel fieldPanel;
    BoxPanel buttonPanel;
    /**
     * Starts false and becomes true only after a successful save, so closing the window with its
     * close box leaves it false.
     */
    Boolean accepted;
    /**
     * Decoded once in the static initializer; every user-visible text and layout constraint in the
     * class is taken from this array by index.
     */
    private static final String[] strings;

    static {
        final String[] encoded = new String[] {
            ")&@_J\011jLY\036\007`\003JV\011r\003P_\005c\003[F\001uWM", "<nF\036P\011kF\036P\015cGM\036\011r\003R[\011uW\036\015HeK_L\011eW[L\033", "<nF\036P\011kF\036W\033&Q[M\015tU[Z", "<nF\036P\011kF\036W\033&MQJHpBRW\014", "\013gW_R\007a\022", ">gOK[R", "+cMJ[\032", "&iQJV", "Y6",
            "'M", "+gM][\004", ".o[[Z", ";iVJV", "[", "&gN[\004", "&cT\036]\011rBRQ\017", ":iT\036P\007r\003H_\004oG\004\036"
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
                    key = 104;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            ++position;
        } while (position < chars.length);
        return new String(chars).intern();
    }
    
    public CatalogEditDialog() {
        super();
        this.accepted = false;
        // With a nonzero CatalogItem.skipFlag, the combo box gets only the first ChoiceType and
        // the value field is always emptied.
        final boolean skip = CatalogItem.skipFlag != 0;
        try {
            this.getContentPane().setLayout(new BorderLayout());
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Constant 1 is HIDE_ON_CLOSE, so the close box hides the dialog without touching
            // accepted.
            this.setDefaultCloseOperation(1);
            this.setSize(800, 600);
            this.setLocationRelativeTo(null);
            this.setTitle(CatalogEditDialog.strings[15]);
            this.catalog = ItemCatalog.create();
            // Each starter row holds a reference back to the catalog it belongs to.
            this.catalog.addItem(new CatalogItem(ChoiceType.Free, this.catalog));
            this.catalog.addItem(new CatalogItem(ChoiceType.Base, this.catalog));
            this.model = new CatalogTableModel(this.catalog);
            this.table = new JTable(this.model);
            // Column 1 is edited with a combo box listing the ChoiceType values in declaration
            // order.
            final TableColumn column = this.table.getColumnModel().getColumn(1);
            final JComboBox<ChoiceType> comboBox = new JComboBox<ChoiceType>();
            final ChoiceType[] values = ChoiceType.values();
            int n = 0;
            while (n < values.length) {
                comboBox.addItem(values[n]);
                ++n;
                if (skip) {
                    break;
                }
            }
            column.setCellEditor(new DefaultCellEditor(comboBox));
            // This column is found by its header text and gets a button renderer with a
            // checkbox-based editor.
            this.table.getColumn(CatalogEditDialog.strings[11]).setCellRenderer(new TableCellButton());
            this.table.getColumn(CatalogEditDialog.strings[11]).setCellEditor(new BooleanEditor(new JCheckBox()));
            final JScrollPane scrollPane = new JScrollPane(this.table);
            // The decoded string serves as the BorderLayout constraint for the table's scroll
            // pane.
            this.getContentPane().add(scrollPane, CatalogEditDialog.strings[6]);
            this.buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            this.okButton = this.buttonPanel.addButton(CatalogEditDialog.strings[9], this, 3);
            this.cancelButton = this.buttonPanel.addButton(CatalogEditDialog.strings[10], this, 3);
            this.fieldPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            this.fieldPanel.addLabel(CatalogEditDialog.strings[14], 3, 0);
            this.nameField = this.fieldPanel.addTextField(CatalogEditDialog.strings[4], this, 3);
            this.fieldPanel.addLabel(CatalogEditDialog.strings[5], 3, 2);
            this.valueField = this.fieldPanel.addTextField(CatalogEditDialog.strings[13], this, 3);
            // In extended mode the value field gets a preset text; otherwise, or with the skip
            // flag set, it is empty, so getValue falls back to its default.
            final boolean extended = AppContext2.getInstance().isExtendedMode();
            if (extended) {
                this.valueField.setText(CatalogEditDialog.strings[8]);
            }
            if (!extended || skip) {
                this.valueField.setText("");
            }
            this.getContentPane().add(this.buttonPanel, CatalogEditDialog.strings[12]);
            this.getContentPane().add(this.fieldPanel, CatalogEditDialog.strings[7]);
        }
        catch (Exception ex5) {
            ErrorLogger.log(ex5);
        }
    }
    
    /**
     * Parses the value field as a double. Any failure, including an empty field, is logged and
     * returns a fallback: 10.0 in extended mode with skipFlag zero, otherwise 3.0. For example, an
     * empty field in normal mode throws NumberFormatException and the method returns 3.0.
     */
    public double getValue() {
        double n = 3.0;
        try {
            n = ((AppContext2.getInstance().isExtendedMode() && CatalogItem.skipFlag == 0) ? 10.0 : 3.0);
            return Double.parseDouble(this.valueField.getText());
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return n;
        }
    }
    
    /**
     * The dialog is application-modal, so setVisible returns only once the dialog is disposed or
     * hidden.
     */
    public void showDialog() {
        try {
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public Boolean isAccepted() {
        return this.accepted;
    }
    
    /**
     * Checks run in order, and the first failure shows its message and returns false: null or
     * fewer than 3 characters, a NameUtil syntax check, the reserved-name check, then an existing
     * catalog with the same name. For example, "ab" fails the length check. An exception also
     * returns false.
     */
    Boolean validateName() {
        try {
            final String text = this.nameField.getText();
            if (text == null) {
                JOptionPane.showMessageDialog(null, CatalogEditDialog.strings[1], "", 0);
                return false;
            }
            if (text.length() < 3) {
                JOptionPane.showMessageDialog(null, CatalogEditDialog.strings[1], "", 0);
                return false;
            }
            if (!NameUtil.isValidName(text, true, false)) {
                JOptionPane.showMessageDialog(null, CatalogEditDialog.strings[3], "", 0);
                return false;
            }
            if (NameUtil.isReserved(text)) {
                JOptionPane.showMessageDialog(null, CatalogEditDialog.strings[2], "", 0);
                return false;
            }
            if (ItemCatalog.exists(text)) {
                JOptionPane.showMessageDialog(null, CatalogEditDialog.strings[0], "", 0);
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
    
    public String getEnteredName() {
        return this.nameField.getText();
    }
    
    /**
     * Scans every item and keeps the index of the last invalid one. The message shows that index
     * as a 1-based row number, so if rows 0 and 2 are invalid it reports 3. With the skip flag
     * set, only the first item is checked.
     */
    Boolean validateRows() {
        final boolean skip = CatalogItem.skipFlag != 0;
        try {
            final int count = this.catalog.getItemCount();
            Boolean valid = true;
            int invalidIndex = -1;
            int index = 0;
            while (index < count) {
                if (!this.catalog.getItem(index).isValid()) {
                    valid = false;
                    invalidIndex = index;
                }
                ++index;
                if (skip) {
                    break;
                }
            }
            if (!valid) {
                JOptionPane.showMessageDialog(null, CatalogEditDialog.strings[16] + Integer.toString(invalidIndex + 1), "", 0);
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            // The save runs before accepted is set. If save throws, the catch below logs it, and
            // the dialog stays open with accepted unchanged.
            if (actionEvent.getSource() == this.okButton) {
                final String text = this.nameField.getText();
                if (!this.validateName()) {
                    return;
                }
                if (!this.validateRows()) {
                    return;
                }
                this.catalog.save(text);
                this.accepted = true;
                this.dispose();
            }
            if (actionEvent.getSource() == this.cancelButton) {
                this.accepted = false;
                this.dispose();
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Has no body; it exists only to satisfy ChangeListener2.
     */
    @Override
    public void onChange(final Object o, final Object o2) {
    }
}
