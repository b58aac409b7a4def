/*
 * Builds one form row with a label, a check box and a text field and places it in a grid builder.
 * Ticking the box or pressing Enter in the field notifies the change listener given at
 * construction. Callers read the state through isChecked and getIntValue.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionRow implements ActionListener {
	final OptionPanel owner;
  public JLabel label;
  /**
   * The initial texts of the check box and the field come from the masked strings below.
   */
  public JCheckBox checkBox=new JCheckBox(strings[0]);
  public JTextField textField=new JTextField(strings[1]);
  public ChangeNotifier controller=new ChangeNotifier();

  public OptionRow(OptionPanel owner,GridBuilder3 g,int index,String title,ChangeListener2 changeListener) {
  	this.owner=owner;
    // Any failure while building is logged, so the constructor still returns a row, though
    // possibly only partly set up.
    try {
    label=new JLabel(title);
    controller.addListener(changeListener);
    checkBox.addActionListener(this);
    textField.addActionListener(this);
    g.addRow(index,label,checkBox,textField,0,3,4);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public boolean isChecked() {
    return checkBox.isSelected();
  }

  public int getIntValue() {
    // Parsing is handed to FieldParser together with 0, 0 and 100000000.
    return FieldParser.parseInt(textField,0,0,100000000);
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
  try {
    // The row itself is passed as the source, so a listener shared by several rows can tell which
    // one changed; no payload is sent.
    controller.fireChange(this,null);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  private static final String[] strings=decode(" *", "\u007f");

  // the strings are stored masked: each character is XORed with a five-value key
  private static String[] decode(String... masked) {
    // This class uses its own key, repeated every five characters.
    int[] key= {79, 68, 97, 87, 84};
    String[] result=new String[masked.length];
    for (int n=0;n<masked.length;++n) {
      char[] cs=masked[n].toCharArray();
      for (int j=0;j<cs.length;++j) {
        cs[j]=(char)(cs[j]^key[j%5]);
      }
      result[n]=new String(cs).intern();
    }
    return result;
  }
}
