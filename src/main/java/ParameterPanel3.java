/*
 * Builds a grid form with a select checkbox, an enabled checkbox, a color button, a shape selector
 * and a text field, then reports edits through a ChangeNotifier. Every action on the buttons,
 * checkboxes or field, and every selector item event, ends in handler.fireChange with this panel
 * as sender and a null item. The color lives only as the color button's background, so
 * setButtonColor and getButtonColor read and write that property. Other getters read widget state
 * on demand rather than caching it.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel3
  extends GridBuilder3
  implements ActionListener, ItemListener {

  protected JCheckBox selectCheck;

  protected JTextField textField = new JTextField("");

  protected MarkerShapeComboBox selector = new MarkerShapeComboBox();
  protected JCheckBox enabledCheck = new JCheckBox(labels[0]);
  protected JButton colorButton = new JButton(labels[1]);
  protected ChangeNotifier handler = new ChangeNotifier();

  /**
   * Static, so it is filled at class initialization, before the instance field initializers above
   * read entries 0 and 1.
   */
  private static final String[] labels = new String[] {
    decode("\003\"eII9."),
    decode("\026$zO^'e8\016"),
    decode("\006\"lE\021"),
    decode("\026$zO^'q"),
    decode("\006#yW"),
    decode("\006#wPNo"),
    decode("u8bYG0"),
  };

  // labels are stored XOR-masked with a five-value repeating key
  private static String decode(String text) {
    // toCharArray returns a copy, so the literal is untouched; each character is XORed in place
    // and the result interned.
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0:
          mask = 85;
          break;
        case 1:
          mask = 75;
          break;
        case 2:
          mask = 22;
          break;
        case 3:
          mask = 32;
          break;
        default:
          mask = 43;
          break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }

  public ChangeNotifier getHandler() {
    return handler;
  }

  public ParameterPanel3(String name) {
    // The grid title is the caller's name with entry 6 appended.
    super(0, name + labels[6]);

    try {
      // Each label/control pair shares one x value, with the label given 0 and the control 1 as
      // the next argument; x advances once per pair.
      int x = 0;
      selectCheck = new JCheckBox(labels[4]);
      addCell(selectCheck, x, 0, 1, 1);
      addCell(enabledCheck, x, 1, 1, 10);

      addCell(new JLabel(labels[3]), ++x, 0, 1, 1);
      addCell(colorButton, x, 1, 1, 10);

      addCell(new JLabel(labels[5]), ++x, 0, 1, 1);
      addCell(selector, x, 1, 1, 10);

      addCell(new JLabel(labels[2]), ++x, 0, 1, 1);
      addCell(textField, x, 1, 1, 10);

      ++x;

      colorButton.addActionListener(this);
      selectCheck.addActionListener(this);
      enabledCheck.addActionListener(this);
      textField.addActionListener(this);
      selector.addItemListener(this);

      // setSelected does not fire ActionEvents, so these initial states reach no listener and
      // trigger no change notification.
      selectCheck.setSelected(true);
      enabledCheck.setSelected(true);

    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    try {
      handler.fireChange(this, null);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void setButtonColor(Color color)
  {
    colorButton.setBackground(color);
  }

  public Color getButtonColor()
  {
    // The button background is the stored color, so this returns whatever was last picked or set.
    return colorButton.getBackground();
  }

  public int findPosition(int min, int max)
  {
    // The text is parsed only when asked, not when edited.
    return FieldParser.parseInt(textField, 7, min, max);
  }

  public boolean isEnabledSelected()
  {
    return enabledCheck.isSelected();
  }

  public void setSelectChecked(boolean value)
  {
    selectCheck.setSelected(value);
  }

  public boolean isSelectChecked()
  {
    return selectCheck.isSelected();
  }

  public void setSelectorValue(MarkerShape shape)
  {
    try {
      selector.setSelectedShape(shape);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public MarkerShape getSelectorValue()
  {
    try {
      return selector.getSelectedShape();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
      // If the selector throws, the error is logged and MarkerShape.X is returned instead.
      return MarkerShape.X;
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() == colorButton) {
        // showDialog returns null when the chooser is cancelled.
        Color c = JColorChooser.showDialog(null, "", colorButton.getBackground());

        // Returning here means a cancelled chooser changes nothing and fires no notification.
        if (c == null) return;

        colorButton.setBackground(c);

      }

      // Reached for every other source, and for the color button after a color is chosen.
      handler.fireChange(this, null);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
