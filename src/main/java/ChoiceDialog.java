/*
 * Shows a modal dialog that wraps a ChoicePanel and closes when the panel reports accept or
 * cancel. The constructor builds the panel with this dialog as its ChoiceHandler, so the panel's
 * onAccept and onCancel callbacks return here and dispose the window. Because the dialog is
 * application-modal, setVisible in the constructor blocks until one of those callbacks, or the
 * window's close button, disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class ChoiceDialog extends JDialog implements ActionListener, ChangeListener2, ChoiceHandler {
    protected ChoicePanel content;
    protected int result = 0;
    /**
     * The strings are kept encoded and restored once at class load. Index 2 is the BorderLayout
     * position of the panel, index 1 is the title and index 0 is the text printed on cancel.
     */
    private static final String[] labels = { decode("\007.],\002!fQ$\017'#^)\004 "), decode("\007.]*\022!"), decode("\007#\\1\0046") };

    // Restores a string that is stored in scrambled form.
    private static String decode(String text) {
        // XORs each character with a key picked by its position modulo 5, so the key pattern
        // repeats every five characters, and interns the result.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ChoiceDialog(boolean firstOption, boolean secondOption) {
        super();
        try {
            this.content = new ChoicePanel(firstOption, this, secondOption);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(this.content, labels[2]);
            this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window frees it just as accept
            // and cancel do.
            this.setDefaultCloseOperation(2);
            this.setSize(650, 750);
            this.setTitle(labels[1]);
            this.setLocationRelativeTo(null);
            this.setVisible(true);
            this.requestFocus();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            // On failure the dialog may be left partly built; the exception is only logged.
            return;
        }
    }

    public void onChange(Object source, Object value) {
        // empty
    }

    @Override
    public void onAccept(ChoicePanel panel) {
        try {
            this.dispose();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    @Override
    public void onCancel(ChoicePanel panel) {
        try {
            System.out.println(labels[0]);
            this.dispose();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // empty
    }
}
