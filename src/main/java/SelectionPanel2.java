/*
 * Lets the user pick a database table and three of its columns (start, end, label), plus two
 * checkboxes, and packs the choice into a ResultRecord. The constructor wires the checkboxes and
 * refresh button to actionPerformed and the four combo boxes to onChange, then calls refresh.
 * refresh fills the table combo from listTables, then updateLists fills the column combos from the
 * selected table. Picking another table re-runs updateLists. Changing a column or checkbox fires
 * handler so listeners can call buildResult, which returns null unless the enabled box is checked.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class SelectionPanel2 extends BoxPanel implements ActionListener, ChangeListener2
{
	protected ChangeNotifier handler = new ChangeNotifier();
	protected JCheckBox enabledBox = new JCheckBox(SelectionPanel2.strings[6]);
	protected JCheckBox includeBox = new JCheckBox(SelectionPanel2.strings[4]);
	protected JCheckBox unusedBox = new JCheckBox(SelectionPanel2.strings[6]); //	Unused.
	protected ItemSelectorComboBox symbolField = new ItemSelectorComboBox();
	protected JButton refreshButton;
	protected ItemSelectorComboBox startField = new ItemSelectorComboBox();
	protected ItemSelectorComboBox endField = new ItemSelectorComboBox();
	protected ItemSelectorComboBox labelField = new ItemSelectorComboBox();
	/**
	 * A single instance is mutated and returned by every buildResult call, so a caller holding an
	 * earlier result sees later changes.
	 */
	protected ResultRecord result = new ResultRecord();
	private static final String[] strings;
	
	public ChangeNotifier getHandler()
	{
		return handler;
	}
	
	public SelectionPanel2()
	{
		super(Orientation.Vertical, 0, null);
		
		try
		{
			addComponent(this.enabledBox, 0);
			addComponent(this.includeBox, 0);
			this.includeBox.addActionListener(this);
			this.enabledBox.addActionListener(this);
			BoxPanel toolbarPanel = this.addPanel(0, SelectionPanel2.strings[7], 0);
			toolbarPanel.addComponent(this.symbolField, 0);
			this.refreshButton = toolbarPanel.addButton(SelectionPanel2.strings[2], this, 0);
			GridBuilder3 grid = this.addGrid(0, SelectionPanel2.strings[5], 0);
			grid.addRow(0, new JLabel("Start (x) column:"), this.startField);
			grid.addRow(1, new JLabel("End (y) column:"), this.endField);
			grid.addRow(2, new JLabel(SelectionPanel2.strings[3]), this.labelField);
			this.startField.getChangeHandler().addListener(this);
			this.endField.getChangeHandler().addListener(this);
			this.labelField.getChangeHandler().addListener(this);
			this.symbolField.getChangeHandler().addListener(this);
			// Runs last so the combos are filled from the database before the panel is shown.
			this.refresh();
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	public ResultRecord buildResult()
	{
		String symbol;
		String start;
		String end;
		String label;
		String fmt;
		DataTable dataTable;
		
		try
		{
			// Disabled means no result; callers get null here as well as on any exception.
			if (!this.isEnabledChecked())
				return null;
			symbol = symbolField.getSelectedValue();
			start = startField.getSelectedValue();
			end = endField.getSelectedValue();
			label = labelField.getSelectedValue();
			// The selected table name is formatted into a string passed with it to loadTable.
			fmt = String.format(SelectionPanel2.strings[0], symbol);
			dataTable = AppContext2.getInstance().getDatabase().loadTable(symbol, fmt, Options2.strings);
			this.result.setDataTable(dataTable);
			this.result.setStart(start);
			this.result.setEnd(end);
			this.result.setLabel(label);
			this.result.include = this.isIncludeChecked();
			// Marker size and shape are fixed values, not taken from any control.
			this.result.size = 13;
			this.result.shape = MarkerShape.FilledOval;
			return this.result;
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
		
		return null;
	}
	
	public boolean isIncludeChecked()
	{
		try
		{
			return this.includeBox.isSelected();
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
		
		// Any exception reads as unchecked.
		return false;
	}
	
	public boolean isEnabledChecked()
	{
		try
		{
			return this.enabledBox.isSelected() ? true : false;
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
		
		return false;
	}
	
	public String getLabelText()
	{
		try
		{
			return this.labelField.getSelectedValue();
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
		
		// Fallback returned only when reading the label combo throws.
		return SelectionPanel2.strings[1];
	}
	
	protected void refresh()
	{
		ArrayList tables;
		Database database;
		
		try
		{
			database = AppContext2.getInstance().getDatabase();
			tables = database.listTables();
			
			try
			{
				// With no tables the enabled box is greyed out and cleared, so buildResult returns
				// null until tables exist.
				this.enabledBox.setEnabled((boolean)(tables.size() < 1 ? false : true));
				if (tables.size() < 1)
					this.enabledBox.setSelected(false);
			}
			catch (Exception e) { throw e; }
			
			this.symbolField.setItems(tables);
			this.updateLists();
		}
		catch (Exception exception2)
		{
			ErrorLogger.log(exception2);
		}
	}
	
	protected void updateLists()
	{
		Database database;
		ArrayList colList;
		
		try
		{
			database = AppContext2.getInstance().getDatabase();
			// With no tables the three column lists are emptied instead of asking for columns of
			// an empty selection.
			if (database.listTables().size() < 1)
			{
				startField.setItems(new ArrayList());
				endField.setItems(new ArrayList());
				labelField.setItems(new ArrayList());
				return;
			}
			
			// All three column combos share the one list from the selected table, so each offers
			// the same choices.
			colList = database.listColumns(symbolField.getSelectedValue());
			startField.setItems(colList);
			endField.setItems(colList);
			labelField.setItems(colList);
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	@Override
    public void actionPerformed(final ActionEvent event)
	{
		try
		{
			// The refresh button reloads tables and columns without notifying listeners; either
			// checkbox only notifies.
			if (event.getSource() == this.refreshButton)
			{
				this.refresh();
				return;
			}
			if (event.getSource() == this.includeBox)
			{
				this.handler.fireChange(this, null);
				return;
			}
			if (event.getSource() == this.enabledBox)
			{
				this.handler.fireChange(this, null);
				return;
			}
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	@Override
    public void onChange(final Object sender, final Object data)
	{
		try
		{
			// A table change only repopulates the column lists; no change is fired from this
			// branch.
			if (sender == this.symbolField)
			{
				this.updateLists();
				return;
			}
			if (sender == this.labelField || sender == this.startField || sender == this.endField)
			{
				this.handler.fireChange(this, null);
				return;
			}
		}
		catch (Exception exception)
		{
			ErrorLogger.log(exception);
		}
	}
	
	static
	{
		//	Decodes the string table with a repeating five-value XOR key.
		String[] encoded = { "v\027BmcX\030\007:|", "U\000Ezc", "k\004AmjJ\011", "u\000Ezc\031\002HszT\017\035", "p\017Dsz]\004\007va\031\025Oz/J\004KzlM\010Hq", "z\016KjbW\022", "j\011Hh/M\011B?{X\003Kz/V\027BmcX\030", "m\000Esj" };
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
						key = 57;
						break;
					case 1:
						key = 97;
						break;
					case 2:
						key = 39;
						break;
					case 3:
						key = 31;
						break;
					default:
						key = 15;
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
