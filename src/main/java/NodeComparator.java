import java.util.Comparator;

// Orders a chain's nodes by their position along the chain, then by id.
public class NodeComparator implements Comparator<Node>
{
	@Override
	public int compare(Node a, Node b)
	{
		int c = Double.compare(a.position, b.position);
		// Ties on position fall back to id. Double.compare puts -0.0 before 0.0 and NaN last.
		return c != 0 ? c : Integer.compare(a.id, b.id);
	}
}
