/**
 * Callbacks for a row changing, a row being selected, and one of its cells changing.
 */
public interface ItemListener2 
{
	public void onRowChanged(Row item, int index);
	public void onSelected(Row item);
	public void onCellChanged(Row item, int column, int type);
}
