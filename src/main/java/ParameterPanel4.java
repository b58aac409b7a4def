/*
 * Swing panel that lets the user pick one column name shared by the primary and secondary tables
 * for the series bound to this chart type. When the database box is ticked, the combo box lists
 * every shared column; otherwise it lists only names built from a per-chart-type prefix plus a
 * layer number that also appear among the shared columns. Apply copies the chosen column from both
 * tables into the series binding's value arrays and enables the binding only when both copies
 * succeed. It then stores the panel's settings on the binding. Each method catches its exceptions
 * and logs them instead of passing them on.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ParameterPanel4 extends JPanel implements ItemListener, ActionListener {

	/**
	 * Supplies the series binding for chartType; every read and write of series state goes through
	 * it.
	 */
	CatalogItem catalog;
	ChartType chartType;

	BoxPanel panel;
	JComboBox comboBox;

	JCheckBox databaseCheckBox;
	/**
	 * Disabled in the constructor, so it only displays the binding's enabled state and the user
	 * cannot tick it.
	 */
	JCheckBox flagCheckBox;
	JButton applyButton;

	/**
	 * Labels and column-name prefixes, used by their array position.
	 */
	private static final String[] strings;

	static {
		// encoded literals, decoded once when the class is loaded
		String[] encoded = { "u\0312c", "p\032?qk]O", "r\005#h\u007f", "}\032!pn", "u\007<i&G\0356$bR\0012fg@\020", "W\020?e\u007f", "E\020?keZ\001*", "W\020#pn" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; ++index) {
			strings[index] = decode(encoded[index]);
		}
	}

	/**
	 * Each char is XORed with one of five keys chosen by its index mod 5, so the keys repeat every
	 * five chars; for example, index 7 gives 7 % 5 = 2 and uses key 83.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int index = 0; index < chars.length; ++index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 6;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars).intern();
	}
	
	public ParameterPanel4(CatalogItem catalog, ChartType chartType, Boolean databaseChecked)
	{		
		try {
			
			this.catalog = catalog;
			this.chartType = chartType;

			setLayout(new BorderLayout());
			
			// add some controls
			panel = new BoxPanel(Orientation.Horizontal, 3, null);
			comboBox = panel.addComboBox(strings[1], this);
						
			// The list in the combo box depends on this box, so its state must be set before
			// refreshItems runs below.
			databaseCheckBox = panel.addCheckBox(strings[4], 5, this);
			flagCheckBox = panel.addCheckBox(strings[0], 5, this);
			flagCheckBox.setEnabled(false);
			
			applyButton = panel.addButton(strings[2], this, 5);
			
			// set the database checkbox
			databaseCheckBox.setSelected(databaseChecked);
					
			// Minimum and maximum are both 300 by 30, so the combo box's size cannot vary between
			// them.
			Dimension dimension = new Dimension(300, 30);
			comboBox.setMinimumSize(dimension);
			comboBox.setMaximumSize(dimension);

			this.add(panel, strings[3]);
			
			refreshItems();
			// Only sets the flag box from the binding's enabled state.
			loadSettings(this.catalog.getSeriesBinding(this.chartType).getStore());
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Compares each item with equals in a linear scan; a null given value yields false.
	 */
	Boolean contains(ArrayList<String> items, String given)
	{
		for (String item : items) {
			if (item.equals(given))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Keeps the order and duplicates of items1; for example, [a, b, b, c] with [b, c] gives [b, b,
	 * c].
	 */
	ArrayList<String> intersect(ArrayList<String> items1, ArrayList<String> items2)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		for (String item1 : items1) {
			if (contains(items2, item1)) {
				result.add(item1);
			}
		}

		return result;
	}
	
	void selectItem(JComboBox comboBox, String name)
	{
		try {
			// find the item
			int itemIndex = -1;

			// The loop does not stop at a match, so when names repeat the last match wins; if
			// there is no match, the selection is left unchanged.
			for (int index = 0; index < comboBox.getItemCount(); ++index) {
				if (comboBox.getItemAt(index).toString().equals(name)) {
					itemIndex = index;
				}
			}

			// select the found item
			if (itemIndex >= 0) {
				comboBox.setSelectedIndex(itemIndex);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}		
	}
	
	void refreshItems()
	{
		try {
			
			// save original selection
			Object originalItem = comboBox.getSelectedItem();
			
			// columns present in both tables
			DataTable dataTable = AppContext2.getInstance().getSecondaryTable();
			ArrayList<String> pickColumns = intersect(AppContext2.getInstance().getPrimaryTable().getColumnNames(), dataTable.getColumnNames());
			comboBox.removeAllItems();
					
			if (this.databaseCheckBox.isSelected()) {
				for (String pickColumn : pickColumns) {
					comboBox.addItem(pickColumn);
				}
			}
			else {
				int layerCount = AppContext2.getInstance().getSeriesCount();

				// With a series count of 3, the names are prefix+1 to prefix+3, and each is added
				// only if it is a shared column.
				if (chartType == ChartType.Elevation) {
					for (int layer = 1; layer <= layerCount; ++layer) {
						String name = strings[7] + Integer.toString(layer);
						if (contains(pickColumns, name)) {
							comboBox.addItem(name);
						}
					}
				}
				else if (chartType == ChartType.Velocity) {
					// Velocity starts at layer 0, so it tries one name more than the other chart
					// types; chart types not listed here add no items.
					for (int layer = 0; layer <= layerCount; ++layer) {
						String name = strings[6] + Integer.toString(layer);
						if (contains(pickColumns, name)) {
							comboBox.addItem(name);
						}
					}
				}
				else if (chartType == ChartType.DelayTime) {
					for (int layer = 1; layer <= layerCount; ++layer) {
						String name = strings[5] + Integer.toString(layer);
						if (contains(pickColumns, name)) {
							comboBox.addItem(name);
						}
					}
				}
			}
			
			// restore original selection
			if (originalItem != null) {
				selectItem(comboBox, originalItem.toString());
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		try {
			if (e.getSource() == databaseCheckBox) {
				refreshItems();
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	Boolean fillData(Boolean isMeasured, SeriesBinding seriesBinding)
	{
		try {
			// With no selection there is nothing to copy, so this side counts as failed.
			if (comboBox.getSelectedItem() == null)
				return false;
			
			String columnName = comboBox.getSelectedItem().toString();
			DataTable dataTable;
			double[] values;

			if (isMeasured) {
				dataTable = AppContext2.getInstance().getPrimaryTable();
				values = seriesBinding.getPrimaryValues();
			}
			else {
				dataTable = AppContext2.getInstance().getSecondaryTable();
				values = seriesBinding.getSecondaryValues();
			}
	        
			// copy the selected column into the series
			int rowCount = dataTable.getRowCount();
			// Writes straight into the array the binding returns; any exception, such as an index
			// out of range, is caught below and reported as false.
			int columnIndex = dataTable.getColumnIndex(columnName);

			for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {	        	
				values[rowIndex] = dataTable.getDouble(rowIndex, columnIndex);
			}
			
			return true;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}
	
	void save()
	{
		try {
			// get seriesBinding to be modified
			SeriesBinding seriesBinding = catalog.getSeriesBinding(this.chartType);
			// Both sides are filled even if the first fails, so primary values can change while
			// the binding ends up disabled.
			Boolean isMeasured = fillData(true, seriesBinding);
			Boolean isCalculated = fillData(false, seriesBinding);
			
			if (isMeasured && isCalculated) {
				seriesBinding.setEnabled(true);
			}
			else {
				seriesBinding.setEnabled(false);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public void loadSettings(Settings2 settings)
	{
		try {			
			SeriesBinding seriesBinding = catalog.getSeriesBinding(this.chartType);
			flagCheckBox.setSelected(seriesBinding.isEnabled());
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public Settings2 getSettings()
	{
		Settings2 settings = null;
		
		try {
			settings = new Settings2();
	
			// Read after save has updated the flag, so the stored enabled value matches the
			// binding.
			settings.enabled = flagCheckBox.isSelected();
			
			if (this.databaseCheckBox.isSelected()) {
				settings.source = SettingsSource.Database;
			}
			else {
				settings.source = SettingsSource.DelayTimeModel;
			}

			// An empty name is stored when nothing is selected; the method returns null if
			// building the settings throws.
			String columnName = "";

			if (comboBox.getSelectedItem() != null) {
				columnName = comboBox.getSelectedItem().toString();
			}
			
			settings.valueColumn = columnName;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		return settings;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			if (event.getSource() == applyButton) {

				// Order matters: save sets the enabled state first, the flag box then mirrors it,
				// and getSettings reads that flag into the stored settings.
				save();
				
				// show the flag for the saved series
				Boolean usedFlag = catalog.getSeriesBinding(this.chartType).isEnabled();
				flagCheckBox.setSelected(usedFlag);

				// apply the current settings to the series
				Settings2 settings = getSettings();
				catalog.getSeriesBinding(this.chartType).setStore(settings);
			}      
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
