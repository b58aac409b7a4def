/*
 * Renders each list cell as a new JLabel. An AbstractPlugin item shows its getName() result. Any
 * other value, or an exception while reading the name, shows one fixed fallback text, which is
 * built once in the static initializer.
 */
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LabelRenderer
  implements ListCellRenderer
{
  private static final String fallbackText;
  
  @Override
  public Component getListCellRendererComponent(JList paramJList, Object paramObject, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    try
    {
      // A null cell value also fails the instanceof test, so null entries get the fallback text.
      if (!(paramObject instanceof AbstractPlugin)) {
        return new JLabel(fallbackText);
      }
      AbstractPlugin plugin = (AbstractPlugin)paramObject;
      return new JLabel(plugin.getName());
    }
    catch (Exception localException)
    {
      // After the stack trace is printed, control falls through to the fallback label below.
      localException.printStackTrace();
    }
    return new JLabel(fallbackText);
  }
  
  static 
  {
    char[] chars = "s<C\000?:r\\\030j<;B]".toCharArray();
    int i = 0;
    // each character is XOR-ed with a repeating five-value mask
    do
    {
      int mask;
      switch (i % 5)
      {
      case 0: 
        mask = 91;
        break;
      case 1: 
        mask = 82;
        break;
      case 2: 
        mask = 44;
        break;
      case 3: 
        mask = 116;
        break;
      default: 
        mask = 31;
        break;
      }
      chars[i] = ((char)(chars[i] ^ mask));
      i++;
    } while (i < chars.length);
    fallbackText = new String(chars).intern();
  }
}
