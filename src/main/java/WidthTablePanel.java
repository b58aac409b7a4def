/**
 * Table holder whose table uses a WidthTableModel, with its two columns set to widths 400 and 800.
 */
public class WidthTablePanel extends TableHolder
{
	public WidthTablePanel()
	{
		try
		{
			this.table.setModel(new WidthTableModel(this));
			
			this.setColumnWidth(0, 400);
			this.setColumnWidth(1, 800);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
