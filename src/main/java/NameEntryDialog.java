/*
 * Modal dialog that asks for a name and, on OK, adds a new float column to the shared application
 * table under that name with a fixed prefix, filled with -9999.0. Every edit of the text field
 * reruns validateName, which enables OK only when the name passes its checks and shows the reason
 * in the status label. Callers call showDialog and then read confirmed, which is reset on each
 * show and set only after a column has been added.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameEntryDialog extends JDialog implements ActionListener, DocumentListener {

    public boolean confirmed = false;
    /**
     * The labels come from the static strings array declared below. Static initialization finishes
     * before any instance field initializer runs, so the entries are already decoded here.
     */
    protected JButton okButton = new JButton(strings[12]);
    protected JButton cancelButton = new JButton(strings[10]);
    protected JTextField nameField = new JTextField("");
    protected JLabel statusLabel = new JLabel("");

    public NameEntryDialog() {
        try {

            this.getContentPane().setLayout(new BorderLayout());
            BoxPanel formPanel = new BoxPanel(Orientation.Vertical, 3, null);
            GridBuilder3 grid = formPanel.addGrid(3, 0);

            grid.addRow(0, new JLabel(strings[8]), nameField);
            grid.addRow(1, new JLabel(" "), statusLabel);
            nameField.getDocument().addDocumentListener(this);
            formPanel.setMargin(10);


            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonPanel.setMargin(10);

            this.getContentPane().add(formPanel, strings[11]);
            this.getContentPane().add(buttonPanel, strings[9]);

            // Application modality makes setVisible in showDialog wait until the dialog is hidden
            // or disposed, so confirmed is settled when showDialog returns.
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            
            this.setDefaultCloseOperation(HIDE_ON_CLOSE);


            this.pack();
            // Widens the packed size by 100 pixels and keeps its height.
            this.setSize(this.getSize().width + 100, this.getSize().height);

            this.setTitle(strings[7]);

            this.setLocationRelativeTo(null);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * OK is disabled first, so any early return leaves it disabled. The checks stop at the first
     * failure, in this order: fewer than 3 characters, rejected by NameUtil.isValidName, reserved,
     * then a prefixed column that already exists. For example, a 2-character name fails the first
     * check whatever else is wrong with it. On success the label turns blue and shows the prefixed
     * name.
     */
    protected void validateName() {
        try {
            okButton.setEnabled(false);
            String name = nameField.getText();
            statusLabel.setText("");
            if (name.length() < 3) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[2]);
                return;
            }
            if (!NameUtil.isValidName(name, true, false)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[3]);
                return;
            }
            if (NameUtil.isReserved(name)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[5]);
                return;
            }
            // Only the prefixed form is checked, because that is the name actionPerformed adds.
            String fullName = strings[1] + name;
            if (AppContext2.getInstance().getTable().hasColumn(fullName)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[6]);
                return;
            }
            okButton.setEnabled(true);
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[4] + fullName);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent ev) {
        try {
            validateName();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent ev) {
        try {
            validateName();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent ev) {
        try {
            validateName();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Resets confirmed and validates once before showing, so the OK button starts out matching the
     * field's current text.
     */
    public void showDialog() {
        try {
            confirmed = false;
            validateName();
            this.setVisible(true);
            this.requestFocus();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected boolean canClose() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {

        try {
            if (ev.getSource() == okButton) {


                String name = nameField.getText();
                String fullName = strings[1] + name;

                AppContext2 appx = AppContext2.getInstance();

                // When the table already has a float column, the user must confirm. Any answer but
                // yes returns without adding a column and leaves the dialog open. On yes the
                // application reloads under a wait cursor; exceptions from the reload are caught,
                // and the column is still added.
                if (appx.getTable().hasType(DataType.Float)) {
                    int pick = JOptionPane.showConfirmDialog(null, strings[0], "", JOptionPane.YES_NO_OPTION);
                    if (pick != JOptionPane.YES_OPTION) return;

                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        appx.reload();
                    } catch (Exception ex) {
                    }
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }


                // Reads the table again after the optional reload rather than reusing the earlier
                // reference, then passes -9999.0 to fillColumn for the new column.
                DataTable2 table = appx.getTable();
                table.fillColumn(table.addColumn(fullName, DataType.Float), -9999.0f);
                confirmed = true;
                this.dispose();
            }

            // After OK, the source is not the cancel button, so this returns; only cancel reaches
            // the second dispose.
            if (ev.getSource() != cancelButton) return;

            this.dispose();

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Strings are stored XOR-encoded and decoded when the class is loaded.
    private static final String[] strings = {decode("O\024\034\030iz\036\025]=s\035\012\030[w\023\030L=x\023\025Mpu\017YYqi\031\030\\d5\\+]qt\035\035\030is\031YL|y\020\034\030{r\016\012L\""), decode("x\023\025g"), decode("O\024\034\030sz\021\034\030s~\031\035K=z\010YTxz\017\015\030.;\037\021Yoz\037\015]oh"), decode("O\024\034\030sz\021\034\030th\\\027Wi;\012\030Tt\u007f"), decode("U\031\016\030~t\020\014Us!\\"), decode("O\024\034\030sz\021\034\030th\\\013]n~\016\017]y"), decode("O\024\030L=x\023\025Mpu\\\034@th\010\012"), decode("U\031\016\030~t\020\014Us"), decode("U\035\024]'"), decode("H\023\014Lu"), decode("X\035\027[xw"), decode("X\031\027Lxi"), decode("T7")};

    /**
     * Uses the same cyclic five-key XOR as the other decoders but with its own keys. Index 3, for
     * example, uses 3 % 5 = 3, which is key 56.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
