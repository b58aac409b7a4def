/*
 * Builds a vertical form whose labelled grids edit named settings for one key in the data model's
 * config. The constructor lays out three grids. The first holds headerRow, the second holds
 * firstRow and secondRow, and the third adds scale and enable columns for the RowEntry list.
 * refresh loads every row from config, looking each setting up by this key plus a name from the
 * string table. open calls save on every row. onChange routes any notification into refresh, and
 * getHandler exposes the notifier to outside listeners.
 */
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class DetailPanel extends BoxPanel implements ViewContainer, ChangeListener2
{
	protected DataModel dataSource;
	protected String key;
	protected SettingsPanel firstRow = new SettingsPanel(this);
	protected SettingsPanel secondRow = new SettingsPanel(this);
	protected SettingsPanel headerRow = new SettingsPanel(this);
	protected RowEntry startRow = new RowEntry(this, DetailPanel.strings[6]);
	protected RowEntry endRow = new RowEntry(this, DetailPanel.strings[8]);
	protected RowEntry totalRow = new RowEntry(this, DetailPanel.strings[2]);
	/**
	 * Holds end, start and total in that order, as added in the constructor; the third grid and
	 * open both walk this order.
	 */
	protected ArrayList<RowEntry> rows = new ArrayList<>();
	protected JLabel statusLabel = new JLabel(" ");
	protected ChangeNotifier notifier = new ChangeNotifier();
	/**
	 * Filled by the static block; the same index serves as a row title in the layout and as a
	 * setting name in refresh, e.g. index 6 labels startRow and names the setting it loads.
	 */
	private static final String[] strings;
	
	public DetailPanel(final String key, final DataModel dataSource)
	{
		super(Orientation.Vertical, 3, null);
		// Read once here; a nonzero value makes the row loop below stop after its first entry.
		int flag = DataModel.flowControl;
		
		try
		{
			this.dataSource = dataSource;
			this.key = key;
			final Config cfg = this.dataSource.config;
			final JLabel more = new JLabel(DetailPanel.strings[3]);
			more.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(more, 0);
			final GridBuilder3 gbGrid = this.addGrid(0, DetailPanel.strings[10], 0);
			int i = 0;
			// Row 0 carries the column headings in columns 1 to 4; column 0 is left free for the
			// row titles placed on the following rows.
			gbGrid.addCell(new JLabel(DetailPanel.strings[4]), i, 1, 1.0, 8.0);
			gbGrid.addCell(new JLabel(DetailPanel.strings[11]), i, 2, 1.0, 8.0);
			gbGrid.addCell(new JLabel(DetailPanel.strings[9]), i, 3, 1.0, 8.0);
			gbGrid.addCell(new JLabel(DetailPanel.strings[7]), i, 4, 1.0, 8.0);
			++i;
			gbGrid.addCell(new JLabel(DetailPanel.strings[10]), i, 0, 1.0, 1.0);
			gbGrid.addCell(this.headerRow.nameField, i, 1, 1.0, 8.0);
			gbGrid.addCell(this.headerRow.typeCombo, i, 2, 1.0, 8.0);
			gbGrid.addCell(this.headerRow.coordCombo, i, 3, 1.0, 8.0);
			gbGrid.addCell(this.headerRow.valueField, i, 4, 1.0, 8.0);
			final GridBuilder3 gbGrid2 = this.addGrid(0, DetailPanel.strings[5], 0);
			int j = 0;
			gbGrid2.addCell(new JLabel(DetailPanel.strings[4]), j, 1, 1.0, 8.0);
			gbGrid2.addCell(new JLabel(DetailPanel.strings[11]), j, 2, 1.0, 8.0);
			gbGrid2.addCell(new JLabel(DetailPanel.strings[9]), j, 3, 1.0, 8.0);
			gbGrid2.addCell(new JLabel(DetailPanel.strings[7]), j, 4, 1.0, 8.0);
			++j;
			gbGrid2.addCell(new JLabel(DetailPanel.strings[12]), j, 0, 1.0, 1.0);
			gbGrid2.addCell(this.firstRow.nameField, j, 1, 1.0, 8.0);
			gbGrid2.addCell(this.firstRow.typeCombo, j, 2, 1.0, 8.0);
			gbGrid2.addCell(this.firstRow.coordCombo, j, 3, 1.0, 8.0);
			gbGrid2.addCell(this.firstRow.valueField, j, 4, 1.0, 8.0);
			++j;
			gbGrid2.addCell(new JLabel(DetailPanel.strings[1]), j, 0, 1.0, 1.0);
			gbGrid2.addCell(this.secondRow.nameField, j, 1, 1.0, 8.0);
			gbGrid2.addCell(this.secondRow.typeCombo, j, 2, 1.0, 8.0);
			gbGrid2.addCell(this.secondRow.coordCombo, j, 3, 1.0, 8.0);
			gbGrid2.addCell(this.secondRow.valueField, j, 4, 1.0, 8.0);
			// This order fixes the order of rows in the third grid, so endRow is laid out above
			// startRow and totalRow.
			this.rows.add(this.endRow);
			this.rows.add(this.startRow);
			this.rows.add(this.totalRow);
			this.addGap(30);
			final JLabel more2 = new JLabel(DetailPanel.strings[13]);
			more2.setBorder(BorderFactory.createRaisedBevelBorder());
			this.addComponent(more2, 0);
			final GridBuilder3 gbGrid3 = this.addGrid(0, DetailPanel.strings[15], 0);
			int l = 0;
			gbGrid3.addCell(new JLabel(DetailPanel.strings[4]), l, 1, 1.0, 8.0);
			gbGrid3.addCell(new JLabel(DetailPanel.strings[11]), l, 2, 1.0, 8.0);
			gbGrid3.addCell(new JLabel(DetailPanel.strings[9]), l, 3, 1.0, 8.0);
			gbGrid3.addCell(new JLabel(DetailPanel.strings[7]), l, 4, 1.0, 8.0);
			gbGrid3.addCell(new JLabel(DetailPanel.strings[14]), l, 5, 1.0, 8.0);
			gbGrid3.addCell(new JLabel(DetailPanel.strings[0]), l, 6, 1.0, 8.0);
			++l;
			// Each entry becomes one grid row of seven cells, title through enable box; with three
			// entries l runs from 1 to 4.
			for (final RowEntry e : this.rows)
			{
				gbGrid3.addCell(new JLabel(e.title), l, 0, 1.0, 8.0);
				gbGrid3.addCell(e.nameField, l, 1, 1.0, 8.0);
				gbGrid3.addCell(e.typeCombo, l, 2, 1.0, 8.0);
				gbGrid3.addCell(e.coordCombo, l, 3, 1.0, 8.0);
				gbGrid3.addCell(e.valueField, l, 4, 1.0, 8.0);
				gbGrid3.addCell(e.scaleField, l, 5, 1.0, 8.0);
				gbGrid3.addCell(e.enabledBox, l, 6, 1.0, 8.0);
				++l;
				if (flag != 0)
				{
					break;
				}
			}
			this.addComponent(this.statusLabel, 0);
			this.addGap(10);
			FontUtil.applyFont(this, -2, null, true);
			return;
		}
		catch (Exception exception)
		{
			// A failure part way leaves the panel with only the components added so far; the
			// constructor still returns normally.
			ErrorLogger.log(exception);
		}
	}
	
	/**
	 * Both arguments are ignored; any change from any source triggers a full reload.
	 */
	public void onChange(final Object source, final Object data)
	{
		try
		{
			this.refresh();
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	@Override
    public void close()
	{
	}
	
	@Override
    public ChangeNotifier getHandler()
	{
		return this.notifier;
	}
	
	@Override
    public boolean isOpen()
	{
		return true;
	}
	
	@Override
    public void open()
	{
		Iterator iterator;
		// Controls the do-while below: while it is zero every entry is saved, otherwise at most
		// one entry is.
		int flag = DataModel.flowControl;
		
		try
		{
			this.headerRow.save();
			this.firstRow.save();
			this.secondRow.save();
			// The fixed rows are saved before the list entries; the list is saved in end, start,
			// total order.
			iterator = this.rows.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					return;
				}
				((RowEntry) iterator.next()).save();
			}
			while (flag == 0);
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	@Override
    public void refresh()
	{
		Config cfg;
		ColumnHeader cht;
		
		try
		{
			// The result is discarded; isOpen always returns true here.
			isOpen();
			cfg = this.dataSource.config;
			update: {
				try
				{
					// End and start are fetched without an existence check, whereas the total row
					// below is first tested with hasSetting.
					this.endRow.load(cfg.getSetting(this.key, DetailPanel.strings[8]));
					this.startRow.load(cfg.getSetting(this.key, DetailPanel.strings[6]));
					if (cfg.hasSetting(this.key, DetailPanel.strings[2]))
					{
						this.totalRow.load(cfg.findSetting(this.key, DetailPanel.strings[2]));
						// When the flag is zero, finding an existing total setting skips the
						// creation step; otherwise control falls through to it.
						if (DataModel.flowControl == 0)
						{
							break update;
						}
					}
				}
				catch (Exception e2){ throw e2; }
				
				// Reached when the key has no total setting: a new Int-typed setting is added,
				// disabled with scale 1.0, and loaded, so later refreshes find it through
				// hasSetting.
				cht = cfg.addSetting(this.key, DetailPanel.strings[2], DataType.Int, DataType.Int, 1, OptionFlag.None, 1);
				cht.enabled = false; 
				cht.scale = 1.0;
				this.totalRow.load(cht);
			}
			this.headerRow.load(cfg.getSetting(this.key, DetailPanel.strings[10]));
			this.firstRow.load(cfg.getSetting(this.key, DetailPanel.strings[12]));
			this.secondRow.load(cfg.getSetting(this.key, DetailPanel.strings[1]));
		}
		catch (Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}
	
	static
	{
		//	Decodes the string table with a repeating five-value XOR key.
		String[] encoded = { "\035Tf\006z=^", "\001", "\033Ur\012b", "\014Hf\007sxRb\005r=H'\002\u007f=Vc\027", "\032Cs\001", "\033Uh\026r1Tf\020s+", "\013Nf\026b", "\016[k\021s", "\035Tc", "\013Yf\010w*", "\014Hf\007s", "\014Cw\001", "\000", "\014Sj\0016>Sb\010r+", "\013Yf\010s", "\014Sj\001e" };
		String[] decoded = new String[encoded.length];
		
		// Each character is XORed with the key chosen by its position mod 5, e.g. position 7 uses
		// 7 % 5 = 2, key 7.
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			
			do
			{
				int key;
				switch (position % 5)
				{
					case 0:
						key = 88;
						break;
					case 1:
						key = 58;
						break;
					case 2:
						key = 7;
						break;
					case 3:
						key = 100;
						break;
					default:
						key = 22;
						break;
				}
				chars[position] = (char)(chars[position] ^ key);
				position++;
			}
			while (position < chars.length);
			
			// Interning makes equal decoded strings share one instance.
			decoded[index] = new String(chars).intern();
		}
		
		strings = decoded;
	}
}
