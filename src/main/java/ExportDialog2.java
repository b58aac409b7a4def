/*
 * Modal dialog collecting export options: a validated source input, a radio choice, an option
 * value and a multi-select list. OK runs isInputValid and, when it passes, stores a query from
 * AppContext plus the four inputs in result.properties under keys from the strings table, then
 * disposes. Cancel sets result to null and disposes, and closing the window leaves result null as
 * well. Callers read result once showDialog returns; null means nothing was confirmed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ExportDialog2 extends JDialog implements ActionListener, ChangeListener2 {
    protected JButton          okButton        = new JButton(strings[6]);
    protected JButton          cancelButton    = new JButton(strings[5]);
    protected ValidatedInputPanel    sourceSelector  = new ValidatedInputPanel(3);
    protected ListSelector     itemList    = new ListSelector(strings[2]);
    protected RadioChoicePanel keyField    = new RadioChoicePanel(3, strings[4]);
    protected OptionPanel     optionField = new OptionPanel(3);
    /**
     * Stays null unless OK is pressed with valid input.
     */
    public DialogResult result = null;

    public ExportDialog2() {
        super();

        try {
            getContentPane().setLayout(new BorderLayout());

            BoxPanel layoutPanel = new BoxPanel(Orientation.Vertical, 3, null);

            layoutPanel.addComponent(sourceSelector, 0);

            BoxPanel hp = layoutPanel.addPanel(Orientation.Horizontal, 3, null, 0);

            hp.addComponent(keyField, 10);
            hp.addComponent(optionField, 10);
            layoutPanel.addComponent(itemList, 10);
            
            BoxPanel bp = new BoxPanel(Orientation.Horizontal, 3, null);

            bp.addComponent(okButton, 0);
            bp.addComponent(cancelButton, 0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            bp.addGap(10);
            getContentPane().add(layoutPanel, strings[3]);
            getContentPane().add(bp, strings[0]);
            // Being application-modal, setVisible(true) blocks the caller until the dialog is
            // disposed.
            setModalityType(ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(650, 700);
            setTitle(strings[1]);
            setLocationRelativeTo(null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void showDialog() {
        try {
            // Because the dialog is modal, requestFocus and isInputValid run only after it has
            // closed.
            setVisible(true);
            requestFocus();
            isInputValid();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected boolean isInputValid() {
        try {
            if (!sourceSelector.validateInput()) {
                return false;
            }

            // Valid only when the source input passes its own check and at least one list item is
            // selected.
            return itemList.getSelectedItems().size() >= 1;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return false;
        }
    }

    /**
     * Change notifications are accepted but ignored.
     */
    public void onChange(Object type, Object obj) {}

    public String getSelectedSource() {
        return sourceSelector.getInput();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
		try {
			if (ev.getSource() == okButton) {

				// Invalid input leaves the dialog open without any message.
				if (!isInputValid()) {
					return;
				}

				result = new DialogResult();

				String q = AppContext.getQuery();

				result.properties.put(strings[11], q);
				result.properties.put(strings[7], sourceSelector.getInput());
				result.properties.put(strings[8], keyField.getSelectedText());
				result.properties.put(strings[9], optionField.getValue());
				result.properties.put(strings[10], itemList.getSelectedItems());
				dispose();
			}

			if (ev.getSource() == cancelButton) {
				result = null;
				dispose();
			}
		} catch(Exception ex){
			ErrorLogger.log(ex);
		}
    }
    
    // XOR-encoded strings, decoded once when the class is loaded
    private static final String[] strings;
    static {
    	String[] encoded = { "=%\002j\u007f", "+2\007qe\032", "'>\022sd", "-/\031jr\034", "%/\016", "-+\031}r\002", "!\001", "\035%\002lt\013", "\005/\016", "\001:\003wx\000", "\007>\022sd", "\037?\022ln" };
    	String[] decoded = new String[encoded.length];
    	for (int index = 0; index < encoded.length; index++) {
    		char[] chars = encoded[index].toCharArray();
    		int pos = 0;
    		do {
    			chars[pos] = (char) (chars[pos] ^ (pos % 5 == 0 ? 110
    					: pos % 5 == 1 ? 74 : pos % 5 == 2 ? 119 : pos % 5 == 3 ? 30
    							: 23));
    			pos++;
    		} while (pos < chars.length);
    		decoded[index] = new String(chars).intern();
    	}
    	strings = decoded;
    }
}
