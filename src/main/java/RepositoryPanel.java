/*
 * Horizontal panel that shows repository entry names in a combo box, with a refresh button and a
 * new-entry button. At construction it takes the repository from the AppContext2 singleton,
 * subscribes to its entry events, and relays combo changes through its own ChangeNotifier to the
 * listener passed in. The name list is reloaded on refresh clicks and on VersionAdded events. The
 * new button asks for a name, rejects empty or invalid input with an error dialog, creates the
 * entry, selects it and fires a change.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class RepositoryPanel
  extends BoxPanel
  implements ActionListener, ItemListener, ChangeListener2, EntryListener
{

  protected ItemRepository repository = null;
  protected ItemSelectorComboBox comboModel = new ItemSelectorComboBox();
  protected JButton refreshButton;
  protected JButton newButton;

  protected ChangeNotifier changeHandler = new ChangeNotifier();

  private static final String[] labels = new String[] {
    decode("9iFp\025\014%Wh\026\014%B1\010\010hF?"),
    decode("'`T1\003\007qQh"),
    decode("=mF1\010\010hF1\013\010|\003y\011\005a\003~\010\005|\003}\003\035qFc\025E%Gx\001\000qP1\007\007a\003d\010\015`Qb\005\006wFbH"),
    decode("'dNtF\006c\003e\016\014%Mt\021I`Me\024\020?"),
    decode(" kUp\012\000a\003\u007f\007\004`"),
    decode(";`S~\025\000qLc\037")
  };

  // labels are stored XOR-masked with a five-value repeating key
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0:
          mask = 105;
          break;
        case 1:
          mask = 5;
          break;
        case 2:
          mask = 35;
          break;
        case 3:
          mask = 17;
          break;
        default:
          mask = 102;
          break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }

  public RepositoryPanel(ChangeListener2 listener)
  {
    super(Orientation.Horizontal, 3, labels[5]);

    try
    {
      // The caller's listener is added first, so it already receives the changes that can fire
      // during the reload below.
      changeHandler.addListener(listener);

      repository = AppContext2.getInstance().getRepository();
      repository.addEntryListener(this);

      addComponent(comboModel, 100);

      // Combo selection changes arrive in onChange, which forwards them with this panel as sender.
      comboModel.getChangeHandler().addListener(this);

      refreshButton = ButtonFactory.createButton(this, IconType.Refresh, this);
      newButton = ButtonFactory.createButton(this, IconType.FileNew, this);

      // Fills the combo once; later fills happen only through refresh or VersionAdded.
      reloadNames();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void onEntry(String message, RepositoryEvent severity)
  {
    try {
      // Every other event type is ignored.
      if (severity != RepositoryEvent.VersionAdded) return;

      reloadNames();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public String getSelectedName()
  {
    try {
      return comboModel.getSelectedValue();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }return null;
  }

  public void reloadNames()
  {
    try
    {
      ArrayList names = repository.getNames();

      // The whole list is replaced each time, not merged.
      comboModel.setItems(names);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void onChange(Object sender, Object item)
  {
    try {
      // Events from any sender other than the combo are dropped.
      if (sender == comboModel) changeHandler.fireChange(this, null);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try
    {
      if (e.getSource() == refreshButton) {
        reloadNames();
      }
      else
      {
        if (e.getSource() != newButton) return;
        // Message type -1 is JOptionPane.PLAIN_MESSAGE; the dialog returns null when cancelled,
        // which ends the action silently.
        String text = JOptionPane.showInputDialog(null, labels[3], labels[1], -1);
        if (text == null) return;
        // An empty name and an invalid name are checked separately so each gets its own error
        // text; 0 is JOptionPane.ERROR_MESSAGE.
        if (text.length() < 1)
        {
          JOptionPane.showMessageDialog(null, labels[0], labels[4], 0);

          return;
        }
        if (!NameUtil.isValidName(text, true, true))
        {
          JOptionPane.showMessageDialog(null, labels[2], labels[4], 0);

          return;
        }
        String name = repository.createEntry(text);

        // Selects the name that createEntry returns, not the raw typed text.
        comboModel.selectItem(name);

        changeHandler.fireChange(this, null);
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
}
