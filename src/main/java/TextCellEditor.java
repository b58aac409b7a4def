/*
 * Table cell editor whose component is an OptionsPanel3 colored like the table's cells and whose
 * value is the cell's original text. getTableCellEditorComponent picks selection or normal colors,
 * using normal colors for selected cells whenever CatalogItem.state is non-zero. It records
 * value.toString(), or "" for null, and getCellEditorValue returns a fresh String of that text.
 * The JCheckBox is only passed through to DefaultCellEditor.
 */
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class TextCellEditor extends DefaultCellEditor
{
	protected OptionsPanel3 renderer = new OptionsPanel3();
	private String text;
	/**
	 * True from the start of an edit until the first getCellEditorValue or stopCellEditing;
	 * nothing in the class acts on it beyond that empty first-call check.
	 */
	private boolean hasPendingValue;
	private Object originalValue;

	public TextCellEditor( JCheckBox checkBox) 
	{
		super(checkBox);

		// Opaque so that the background chosen for each cell is actually painted.
		renderer.setOpaque(true);
	} // constructor

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column) 
	{
		if (isSelected) 
		{
			renderer.setForeground(table.getSelectionForeground());
			renderer.setBackground(table.getSelectionBackground());

			if ( CatalogItem.state != 0) 
			{
				renderer.setForeground(table.getForeground());
				renderer.setBackground(table.getBackground());
			} // if
		} // if
	
		else 
		{
			renderer.setForeground(table.getForeground());
			renderer.setBackground(table.getBackground());
		} // else

		text = (value == null) ? "" : value.toString();

		hasPendingValue = true;

		originalValue = value;

		return renderer;

	} // getTableCellEditorComponent

	@Override
	public Object getCellEditorValue() 
	{
		if ( hasPendingValue )
		{
			// This is the first time getCellEditorValue was called after starting the editor

		} // if

		hasPendingValue = false;

		// Returns the text captured when editing started, not anything read back from the panel.
		return new String( text);

	} // getCellEditorValue

	@Override
	public boolean stopCellEditing() 
	{
		hasPendingValue = false;

		return super.stopCellEditing();

	} // stopCellEditing

	@Override
	protected void fireEditingStopped() 
	{
		super.fireEditingStopped();
	} // fireEditingStopped

} // class  TextCellEditor
