// A node of a NodeChain: the id of the point it refers to, its place and its position along the chain.
public class Node
{
	public int id;
	public double x, y;
	/**
	 * This is the sort key for NodeComparator; id breaks ties.
	 */
	public double position;

	public Node()
	{
	}

	public Node(int id, double position)
	{
		this.id = id;
		this.position = position;
	}

	public Node copy()
	{
		Node n = new Node(id, position);
		n.x = x;
		n.y = y;
		return n;
	}
}
