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
	protected HeaderRow headerRow = new HeaderRow(this);
	protected RowEntry startRow = new RowEntry(this, DetailPanel.strings[6]);
	protected RowEntry endRow = new RowEntry(this, DetailPanel.strings[8]);
	protected RowEntry totalRow = new RowEntry(this, DetailPanel.strings[2]);
	protected ArrayList<RowEntry> rows = new ArrayList<>();
	protected JLabel statusLabel = new JLabel(" ");
	private static final String[] strings;
	
	public DetailPanel(final String key, final DataModel dataSource)
	{
		super(Orientation.Vertical, 3, null);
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
			gbGrid.addCell(new JLabel(DetailPanel.strings[4]), i, 1, 1.0, 8.0);
			gbGrid.addCell(new JLabel(DetailPanel.strings[11]), i, 2, 1.0, 8.0);
			gbGrid.addCell(new JLabel(DetailPanel.strings[9]), i, 3, 1.0, 8.0);
			gbGrid.addCell(new JLabel(DetailPanel.strings[7]), i, 4, 1.0, 8.0);
			++i;
			gbGrid.addCell(new JLabel(DetailPanel.strings[10]), i, 0, 1.0, 1.0);
			gbGrid.addCell(this.headerRow.firstEditor, i, 1, 1.0, 8.0);
			gbGrid.addCell(this.headerRow.secondEditor, i, 2, 1.0, 8.0);
			gbGrid.addCell(this.headerRow.thirdEditor, i, 3, 1.0, 8.0);
			gbGrid.addCell(this.headerRow.fourthEditor, i, 4, 1.0, 8.0);
			final GridBuilder3 gbGrid2 = this.addGrid(0, DetailPanel.strings[5], 0);
			int j = 0;
			gbGrid2.addCell(new JLabel(DetailPanel.strings[4]), j, 1, 1.0, 8.0);
			gbGrid2.addCell(new JLabel(DetailPanel.strings[11]), j, 2, 1.0, 8.0);
			gbGrid2.addCell(new JLabel(DetailPanel.strings[9]), j, 3, 1.0, 8.0);
			gbGrid2.addCell(new JLabel(DetailPanel.strings[7]), j, 4, 1.0, 8.0);
			++j;
			gbGrid2.addCell(new JLabel(DetailPanel.strings[12]), j, 0, 1.0, 1.0);
			gbGrid2.addCell(this.firstRow.firstEditor, j, 1, 1.0, 8.0);
			gbGrid2.addCell(this.firstRow.secondEditor, j, 2, 1.0, 8.0);
			gbGrid2.addCell(this.firstRow.thirdEditor, j, 3, 1.0, 8.0);
			gbGrid2.addCell(this.firstRow.fourthEditor, j, 4, 1.0, 8.0);
			++j;
			gbGrid2.addCell(new JLabel(DetailPanel.strings[1]), j, 0, 1.0, 1.0);
			gbGrid2.addCell(this.secondRow.firstEditor, j, 1, 1.0, 8.0);
			gbGrid2.addCell(this.secondRow.secondEditor, j, 2, 1.0, 8.0);
			gbGrid2.addCell(this.secondRow.thirdEditor, j, 3, 1.0, 8.0);
			gbGrid2.addCell(this.secondRow.fourthEditor, j, 4, 1.0, 8.0);
			this.rows.add(this.endRow);
			this.rows.add(this.startRow);
			this.rows.add(this.totalRow);
			this.addSpacing(30);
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
			for (final RowEntry e : this.rows)
			{
				gbGrid3.addCell(new JLabel(e.title), l, 0, 1.0, 8.0);
				gbGrid3.addCell(e.firstEditor, l, 1, 1.0, 8.0);
				gbGrid3.addCell(e.secondEditor, l, 2, 1.0, 8.0);
				gbGrid3.addCell(e.thirdEditor, l, 3, 1.0, 8.0);
				gbGrid3.addCell(e.fourthEditor, l, 4, 1.0, 8.0);
				gbGrid3.addCell(e.fifthEditor, l, 5, 1.0, 8.0);
				gbGrid3.addCell(e.sixthEditor, l, 6, 1.0, 8.0);
				++l;
				if (flag != 0)
				{
					break;
				}
			}
			this.addComponent(this.statusLabel, 0);
			this.addFiller(10);
			FontUtil.applyFont(this, -2, null, true);
			return;
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	public void onChange(final Object source, final Object data)
	{
		try
		{
			this.isOpen();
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
		return null;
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
		int flag = DataModel.flowControl;
		
		try
		{
			this.headerRow.update();
			this.firstRow.update();
			this.secondRow.update();
			iterator = this.rows.iterator();
			do
			{
				if (!iterator.hasNext())
				{
					return;
				}
				((RowEntry) iterator.next()).update();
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
			isOpen();
			cfg = this.dataSource.config;
			update: {
				try
				{
					this.endRow.bind(cfg.getSetting(this.key, DetailPanel.strings[8]));
					this.startRow.bind(cfg.getSetting(this.key, DetailPanel.strings[6]));
					if (cfg.hasSetting(this.key, DetailPanel.strings[2]))
					{
						this.totalRow.bind(cfg.findSetting(this.key, DetailPanel.strings[2]));
						if (DataModel.flowControl == 0)
						{
							break update;
						}
					}
				}
				catch (Exception e2){ throw e2; }
				
				cht = cfg.addSetting(this.key, DetailPanel.strings[2], DataType.Int, DataType.Int, 1, OptionFlag.None, 1);
				cht.enabled = false; 
				cht.scale = 1.0;
				this.totalRow.bind(cht);
			}
			this.headerRow.bind(cfg.getSetting(this.key, DetailPanel.strings[10]));
			this.firstRow.bind(cfg.getSetting(this.key, DetailPanel.strings[12]));
			this.secondRow.bind(cfg.getSetting(this.key, DetailPanel.strings[1]));
		}
		catch (Exception e2)
		{
			ErrorLogger.log(e2);
		}
	}
	
	static
	{
		//	Decodes the string table with a repeating five-value XOR key.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		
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
			
			decoded[index] = new String(chars).intern();
		}
		
		strings = decoded;
	}
}
