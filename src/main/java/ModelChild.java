/**
 * Child record tied to its DataGrid owner, with a mutable index.
 */
public class ModelChild {
	
	final DataGrid owner;
	
	public int index;
	
	protected ModelChild(DataGrid owner) {
		this.owner=owner;
	}

}
