import java.util.ArrayList;
import java.util.Collections;

public class NodeChain {

	public double originX, originY;

	/** Array of ordered nodes. */
	public ArrayList<Node> nodes;

	public int startIndex;

	public int endIndex;

	public ArrayList<Node> backupNodes;

	public NodeChain()
	{
		nodes = new ArrayList<Node>();
		backupNodes = new ArrayList<Node>();
	}

	public NodeChain copy()
	{
		NodeChain chain;


		try
		{
			chain = new NodeChain();
			chain.originX = originX;
			chain.originY = originY;
			for (Node node : nodes)
				chain.nodes.add(node.copy());
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return null;
		}


		return chain;
	}

	/**
	 * Replace all occurrences of [from] by [to] in nodes array,
	 * after removing nodes that already carry [to].
	 */
	public void mergeNodeIds(int from, int to)
	{
		try
		{
			if (from == to)
				return;
			if (from < 1 || to < 1)
				return;

			for (int i = nodes.size() - 1; i >= 0; i--)
			{
				Node node = nodes.get(i);
				if (node.id == to)
					nodes.remove(i);
			}

			for (Node node : nodes)
			{
				if (node.id == from)
					node.id = to;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Determine wether this node chain contains a node reference of specified [id].
	 */
	public boolean containsNodeId(int id)
	{
		try
		{
			for (Node node : nodes)
			{
				if (node.id == id)
					return true;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

		return false;
	}

	/**
	 * Sort nodes array using NodeComparator.
	 */
	public void sortNodes()
	{
		try
		{
			if (nodes.size() < 2)
				return;

			Collections.sort(nodes, new NodeComparator());
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
