/**
 * Plain tree node record with public name, path, label, index and FolderNode parent.
 */
public class TreeNodeData
{
	public String name;
	public String path;
	public String label;
	public int index;
	public FolderNode parent;
}
