/*
 * Horizontal panel of two radio buttons in one ButtonGroup, so only one can be selected; the first
 * is selected at construction. Every click on either button, including a click on the one already
 * selected, fires the panel's change notifier with the panel as sender. Listeners then read the
 * choice through getSelectedText.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioChoicePanel extends BoxPanel implements ActionListener {

    protected JRadioButton firstOption = new JRadioButton(strings[0]);
    protected JRadioButton secondOption = new JRadioButton(strings[1]);
    protected ButtonGroup group = new ButtonGroup();
    protected ChangeNotifier changeHandler = new ChangeNotifier();

    /**
     * Button labels, filled by the static block before the instance fields that read them are
     * initialised.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"a\031=:<", "v\020>$-"};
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
                    key = 53;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ChangeNotifier getChangeHandler() {
        return changeHandler;
    }

    /**
     * The text is passed to the BoxPanel constructor together with a horizontal orientation and a
     * spacing of 0.
     */
    public RadioChoicePanel(int orientation, String text) {
        super(Orientation.Horizontal, 0, text);
        try {

            this.addComponent(firstOption, 0);
            this.addComponent(secondOption, 0);
            addGap(10);
            group.add(firstOption);
            group.add(secondOption);
            secondOption.addActionListener(this);
            firstOption.addActionListener(this);
            // setSelected raises no action event, so this initial choice sends no change
            // notification.
            firstOption.setSelected(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the label of whichever button is selected, or the first button's label if the check
     * throws.
     */
    public String getSelectedText() {
        try {
            if (secondOption.isSelected()) {
                return secondOption.getText();
            } else {
                return firstOption.getText();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return strings[0];
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            changeHandler.fireChange(this, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
