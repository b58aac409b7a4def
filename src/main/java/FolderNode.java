// A folder of a header tree: the parent of TreeNodeData nodes; its length is the number of nodes in it.
public class FolderNode {

	protected final java.util.ArrayList<TreeNodeData> nodes = new java.util.ArrayList<TreeNodeData>();

	/**
	 * The node list's size, 0 for an empty folder.
	 */
	public int getLength() {
		return nodes.size();
	}
}
