/*
 * Builds a modal dialog that fills one data column of a target table with values paired by element
 * number. The column is filled either with a single constant or with values copied from a column
 * of a chosen sheet, matching rows whose element columns hold the same integer. The constructor
 * picks the target table from the mode and source name, fills the selectors, and blocks in
 * setVisible until the dialog closes. Changing the sheet selector reaches onChange, which calls
 * refreshColumns to reload both source column lists. The OK button runs saveChanges, which maps
 * element numbers to target rows, writes values into the in-memory table and then saves the one
 * column; the dialog closes only when that returns true.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

// ======================================================================================
//                            Column Mapping Dialog
// ======================================================================================

// This dialog copies a column of a source sheet into a column of the target table,
// matching rows by element number

public class ColumnMappingDialog extends JDialog implements ChangeListener2, ActionListener
{
	/**
	 * Decides how the constructor obtains the target table and whether saveChanges writes it back;
	 * only Geometry and Import are handled.
	 */
	protected Parameters mode;
	/**
	 * Compared against two fixed names in Geometry mode, or passed into the database query in
	 * Import mode.
	 */
	protected String source;
	protected AppContext2 context;
	/**
	 * Target table; rows are edited in memory and only the chosen data column is saved.
	 */
	protected DataTable table;
	
	
// Class Constructor
	
	public ColumnMappingDialog(Parameters m, String s)
	{
		
		try
		{
			// Initialize local variables
			mode = m;
			source = s;
			context = AppContext2.getInstance();
			
			// Configure the main layout

			getContentPane().setLayout(new BorderLayout());
			BoxPanel mainBox = new BoxPanel(Orientation.Vertical, 3, null);
			GridBuilder3 grid;
			int count;

			// Source Box
			
			grid = mainBox.addGrid(3, strings[12], 0);
			count = 0;
			
			grid.addRow(count, new JLabel(strings[19]), sheetSelector);
			count++;
			grid.addRow(count, new JLabel(strings[14]), yColumnSelector);
			count++;
			grid.addRow(count, new JLabel(strings[5]), xColumnSelector);
			count++;
			
			sheetSelector.getChangeHandler().addListener(this);
			sheetSelector.setItems(context.getDatabase().listTables());
			
			// In Geometry mode the table is the primary or secondary table, chosen by a
			// case-insensitive match of the source name against two fixed names.
			if (mode == Parameters.Geometry)
			{
				if (source.equalsIgnoreCase(strings[11]))
					table = context.getPrimaryTable();
				
				if (source.equalsIgnoreCase(strings[16]))
					table = context.getSecondaryTable();
			}
			else if (mode == Parameters.Import)
				table = context.getDatabase().query(source, String.format(strings[18], source), Options.DEFAULT);
			
			// Target Box
			
			grid = mainBox.addGrid(3, strings[13], 0);
			count = 0;
			
			grid.addRow(count, new JLabel(strings[14]), yColumnTarget);
			count++;
			grid.addRow(count, new JLabel(strings[5]), xColumnTarget);
			count++;
			grid.addRow(count, new JLabel(" ")    , overrideCheckBox);
			count++;
			grid.addRow(count, new JLabel(strings[17]), valueField);
			overrideCheckBox.setSelected(false);
			overrideCheckBox.addActionListener(this);
			
			// Initialize Selectors
			
			yColumnTarget.setItems(table.getColumnNames());
			// Both target selectors list every column of the target table, so the element column
			// and the data column come from the same set.
			xColumnTarget.setItems(table.getColumnNames());
			
			// Preselects the sheet that is current in the application context, so the source
			// column lists start with that sheet's columns.
			sheetSelector.selectItem(context.getCurrentSource());
			String sheet = sheetSelector.getSelectedValue();
			context.getDatabase().listColumns(sheet);
			
			// Button Box
			
			BoxPanel hbox = new BoxPanel(Orientation.Horizontal, 3, null);
			hbox.addGap(10);
			hbox.addComponent(okButton, 0);
			hbox.addComponent(cancelButton, 0);
			hbox.addGap(10);
			
			// Configure Action Listeners
			
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			
			// Convenience Dialog Configuration
			
			getContentPane().add(mainBox, strings[15]);
			getContentPane().add(hbox, strings[9]);
			// Application-modal, so setVisible below blocks until dispose is called and the
			// constructor only returns after the dialog closes.
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			
			refreshColumns();
			// Widens the packed size by 200 pixels and keeps its packed height.
			setSize(getSize().width + 200, getSize().height);
			setTitle(strings[20]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
			
		}
		
		catch(Exception e) { ErrorLogger.log(e); }
	}
	
	
// Refresh Columns
	
	protected void refreshColumns()
	{
		try
		{
			// Both source selectors get the same column list of the sheet now selected, so the
			// element and data columns always come from one sheet.
			String sheet = sheetSelector.getSelectedValue();
			ArrayList<String> columns = context.getDatabase().listColumns(sheet);
			
			xColumnSelector.setItems(columns);
			yColumnSelector.setItems(columns);
		}
		
		catch(Exception e) { ErrorLogger.log(e); }
	}
	
	
// Get the Workspace Database
	
	protected Database getWorkspace()
	{
		// Logs and returns null if the context or database lookup throws.
		try { return AppContext2.getInstance().getDatabase(); }
		
		catch(Exception e) { ErrorLogger.log(e); return null; }
	}
	
	
// Change Notifications
	
	public void onChange(Object source, Object details)
	{
		try
		{
			// Only events from the sheet selector trigger a reload; events from other sources are
			// ignored.
			if (source == sheetSelector) refreshColumns();
		}
		
		catch(Exception e) { ErrorLogger.log(e); }
	}
	
	
// Save changes to workspace
	
	protected boolean saveChanges()
	{
		// The loops below stop after their first pass when this flag is set
		int skipFlag=MainTabPane.skipFlag;
		try
		{
			String xTarget = xColumnTarget.getSelectedValue();
			String yTarget = yColumnTarget.getSelectedValue();
			
			// The data column is refused when its name matches either of two fixed names, ignoring
			// case; returning false keeps the dialog open.
			boolean invalidTarget = xTarget.equalsIgnoreCase(strings[1]);
			invalidTarget = invalidTarget || xTarget.equalsIgnoreCase(strings[0]);
			
			if (invalidTarget)
			{
				JOptionPane.showMessageDialog(null, strings[4], " ", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Map element number to index from target column
			
			int targetElementCol  = table.getColumnIndex(yTarget);
			int targetDataCol     = table.getColumnIndex(xTarget);
			
			// Maps each element number in the target element column to its row index, which the
			// source loop below uses to find where to write.
			ColumnIndex elementMap = new ColumnIndex();
			
			for (int i = 0; i < table.getRowCount(); i++)
			{
				int elementNumber = table.getInt(i, targetElementCol);
				
				// A repeated element number aborts before any value is changed, because rows could
				// not be matched one to one; for example, element numbers 5, 7, 5 stop at the
				// third row.
				if (elementMap.contains(elementNumber))
				{
					JOptionPane.showMessageDialog(null, strings[2], " ", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				elementMap.put(elementNumber, i);
				if(skipFlag!=0) break;
			}
			
			// ---------------------------------------------------------------------
			
			// Override from constant value
			
			if (overrideCheckBox.isSelected())
			{
				// The map is built before this branch, so duplicate element numbers also block a
				// constant override.
				double value = FieldParser.parseDouble(valueField, -9999.0, -1.0E+20, 1.0E+20);
				
				// Every row of the target data column receives the same value.
				for(int i=0; i<table.getRowCount(); i++)
				{
					table.setValue(i, targetDataCol, value);
					if(skipFlag!=0) break;
				}
				
			}
				
			// ---------------------------------------------------------------------
			
			// Map from source column
			
			else
			{
				String sourceSheet    = sheetSelector.getSelectedValue();
				String sourceYColumn  = yColumnSelector.getSelectedValue();
				String sourceXColumn  = xColumnSelector.getSelectedValue();
				
				// The query text is built from the chosen source element column, data column and
				// sheet, in that order.
				String query = String.format(strings[3], sourceYColumn, sourceXColumn, sourceSheet);
					
				// This local table shadows the source field for the rest of the branch.
				DataTable source = context.getDatabase().query(sourceSheet, query, Options.DEFAULT);
				
				int sourceElementCol  = source.getColumnIndex(sourceYColumn);
				int sourceDataCol     = source.getColumnIndex(sourceXColumn);
					
				for (int i = 0; i < source.getRowCount(); i++)
				{
					int elementNumber = source.getInt(i, sourceElementCol);
					double value      = source.getDouble(i, sourceDataCol);
					
					// Source rows whose element number has no target row are skipped, and target
					// rows without a source match keep their old values. When the source repeats
					// an element number, the later row wins: (7, 1.5) followed by (7, 2.0) leaves
					// 2.0.
					if (elementMap.contains(elementNumber))
					{
						int index = elementMap.get(elementNumber);
						table.setValue(index, targetDataCol, value);
					}
					if(skipFlag!=0) break;
				}
			}
			
			// ---------------------------------------------------------------------
			
			// Write table back to database
			
			try
			{
				// Only the edited data column is saved, and only in Geometry or Import mode; in
				// any other mode the database is left unchanged.
				if (mode == Parameters.Geometry)  context.getDatabase().saveColumn(table, xTarget);
			}
			
			catch(Exception e) { throw e; }
			
			try
			{
				if (mode == Parameters.Import)
				{
					context.getDatabase().saveColumn(table, xTarget);
				}
				
			}
			
			catch(Exception e) { throw e; }
		}
		
		catch(Exception e) { ErrorLogger.log(e); return false; }
		
		// Reached only when no step threw; failures are logged by the catch above and return
		// false.
		return true;
	}
	

// Handle Actions
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == okButton)
			{
				// A failed save returns early, so the dialog stays open with the user's choices
				// intact.
				if (!saveChanges()) return;
				dispose();
			}
			
			else if (e.getSource() == cancelButton) 
			{
				// Cancel closes without saving, because edits happen only inside saveChanges.
				dispose(); 
			}
		}
		
		catch(Exception ex) { ErrorLogger.log(ex); }
		
	}
	
	
// GUI Components
	
	protected JButton cancelButton = new JButton(strings[8]);
	protected JButton okButton = new JButton(strings[10]);
	
	/**
	 * Source side: the sheet choice and the element (y) and data (x) columns read from it.
	 */
	protected ItemSelectorComboBox sheetSelector   = new ItemSelectorComboBox();
	protected ItemSelectorComboBox xColumnSelector = new ItemSelectorComboBox();
	protected ItemSelectorComboBox yColumnSelector = new ItemSelectorComboBox();

	/**
	 * Target side: the element (y) and data (x) columns of the target table.
	 */
	protected ItemSelectorComboBox xColumnTarget = new ItemSelectorComboBox();
	protected ItemSelectorComboBox yColumnTarget = new ItemSelectorComboBox();
	
	/**
	 * When selected, the value field replaces the whole target column instead of values copied
	 * from the sheet.
	 */
	protected JCheckBox overrideCheckBox = new JCheckBox(strings[7]);
	protected JTextField valueField = new JTextField(strings[6]);
	
	
	// Encoded UI strings, decoded once when the class is loaded
	private static final String[] strings;
	
	/**
	 * Runs when the class is initialized, before any instance field initializer reads strings for
	 * button and field text.
	 */
	static
	{
		String[] encoded = { "q*", "}\")\004\002v:", "]\")\004\002v:l\007\022u,)\033\0248<)\031\002y:l\000\0118:$\014Gl/>\016\002l", "K\013\000,$LnnL\024:blKBkll/5W\003lKBkl", "L&-\035G{! \034\012vn/\010\011v!8I\005}n#\037\002j9>\000\023l+\"", "\\/8\010G{! \034\012vt", "(", "^' \005Go'8\001Gyn/\006\011k:-\007\023", "[/\"\012\002t", "K!9\035\017", "W\005", "k!9\033\004}", "K!9\033\004}", "L/>\016\002l", "]\")\004\002v:l\012\010t;!\007]", "[+\"\035\002j", "j+/\014\016n+>", "[!\"\032\023y 8S", "K\013\000,$LnfI!J\001\001IE==n", "K&)\014\023\"", "[!<\020Gyn/\006\013m#\"" };
		char[] key = { 24, 78, 76, 105, 103 };
		
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			// Each character is XOR-ed with the key character at its position modulo 5, so the
			// five-character key repeats along the string.
			for (int i = 0; i < chars.length; i++)
				chars[i] ^= key[i % 5];
			// Decoded strings are interned before being stored in the shared array.
			strings[n] = new String(chars).intern();
		}
	}
};
