/*
 * Pairs a combo box with a label and an index, and keeps the owner it was created for; the
 * constructor sets all four once.
 */
import javax.swing.JComboBox;

public class ComboEntry
{
  public JComboBox<String> combo;
  
  public String label;
  
  public int index;
  
  final ComboOwner owner;
  
  public ComboEntry(ComboOwner paramComboOwner, String paramString, JComboBox paramJComboBox, int paramInt)
  {
    this.owner = paramComboOwner;
    this.label = paramString;
    this.index = paramInt;
    this.combo = paramJComboBox;
  }
}
