/*
 * Shows a titled, scrollable list of labels taken from a ListData and reports selection changes
 * through a ChangeNotifier. showData replaces the list model and can carry the old selected index
 * over. selectIndex, selectByKey and selectByKeyAlt set the selection from code. The shared
 * ignoreSelection flag keeps valueChanged silent during these code-driven changes, so the key
 * lookups fire their one change themselves. The flag starts true, so no change reaches listeners
 * until showData completes or selectIndex is called with an index in range.
 */
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemListPanel extends BoxPanel implements ListSelectionListener
{
	private static final String[] strings = {
		decode("zGA^eZZ"),
		decode("\027GZBi\026")
	};
	
	// Strings are stored XOR-scrambled with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 63; break;
				case 1: key = 41; break;
				case 2: key = 53; break;
				case 3: key = 44; break;
				default: key = 12; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected JLabel titleLabel = new JLabel(strings[1], SwingConstants.CENTER);
	protected JList<String> itemList = new JList();
	protected ListData data;
	
	// Suppresses change notifications while the selection is set from code
	protected boolean ignoreSelection = true;
	
	protected ChangeNotifier notifier = new ChangeNotifier();
	public ChangeNotifier getNotifier()
	{
		return this.notifier;
	}
	
	public ItemListPanel()
	{
		super(Orientation.Vertical, 3, strings[0]);
		try
		{
			this.addComponent(this.titleLabel, 0);
			
			JScrollPane scroller = new JScrollPane(this.itemList);
			this.addComponent(scroller, 100);
			
			this.itemList.addListSelectionListener(this);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void selectIndex(int index)
	{
		try
		{
			// Out-of-range indices are ignored, which includes every index while the model is
			// empty, and the flag and selection are left untouched.
			if (index < 0 || index >= this.itemList.getModel().getSize())
				return;
			
			// Raising the flag around setSelectedIndex stops valueChanged from passing a code-made
			// selection on to listeners.
			this.ignoreSelection = true;
			
			this.itemList.setSelectedIndex(index);
			
			this.ignoreSelection = false;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public int getSelectedIndex()
	{
		try
		{
			// An empty list reports 0, while a non-empty list with nothing selected reports
			// JList's -1, so callers can see either value when there is no usable selection.
			if (this.itemList.getModel().getSize() < 1)
				return 0;
			
			return this.itemList.getSelectedIndex();
			
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		
		return 0;
	}
	
	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			if (this.ignoreSelection)
				return;
			
			// Events that arrive while a mouse drag is still adjusting are skipped, so listeners
			// hear one change for the final selection.
			if (e.getValueIsAdjusting())
				return;
			
			this.notifier.fireChange(this, null);
			
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void selectByKey(int key)
	{
		try
		{
			// Picks the first entry whose keys satisfy CurveSolver.matches. selectIndex mutes
			// valueChanged, so the explicit fireChange gives exactly one notification. With no
			// match nothing is selected or fired, and a null data throws and is only logged.
			for (int i = 0; i < this.data.entries.size(); i++)
			{
				ListEntry entry = this.data.entries.get(i);
					if (CurveSolver.matches(entry.keys, key))
					{
						this.selectIndex(i);
						this.notifier.fireChange(this, null);
						
						return;
					}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void selectByKeyAlt(int key)
	{
		try
		{
			for (int i = 0; i < this.data.entries.size(); i++)
			{
				ListEntry entry = this.data.entries.get(i);
					// Works like selectByKey but tests each entry with matchesAlternate.
					if (CurveSolver.matchesAlternate(entry.keys, key))
					{
						this.selectIndex(i);
						this.notifier.fireChange(this, null);
						
						return;
					}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void showData(ListData data, boolean preserve)
	{
		try
		{
			this.data = data;
			
			this.ignoreSelection = true;
			
			// -9999 marks that no earlier selection is kept; a list with nothing selected yields
			// -1, which the range check below also rejects.
			int selIndex = -9999;
			if (preserve && this.itemList.getModel().getSize() >= 1)
				selIndex = this.itemList.getSelectedIndex();
			
			this.titleLabel.setText(data.title);
			
			DefaultListModel model = new DefaultListModel();
			for (int i = 0; i < data.entries.size(); i++)
			{
				String s = data.getLabel(i);
				model.addElement(s);
			}
			
			// Setting a new model drops the old selection while the flag keeps listeners quiet; a
			// saved index 5, for example, is restored only if the new list has at least 6 labels.
			this.itemList.setModel(model);
			
			if (selIndex >= 0 &&
					selIndex < this.itemList.getModel().getSize())
				this.itemList.setSelectedIndex(selIndex);
			
			this.ignoreSelection = false;
			
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
