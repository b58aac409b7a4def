/*
 * Tests NodeChain on chains built from a list of ids: merging one id into another, sorting and
 * copying.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NodeChainTest {
	static NodeChain chain(int... ids) {
		NodeChain c = new NodeChain();
		for (int i = 0; i < ids.length; i++)
			c.nodes.add(new Node(ids[i], ids.length - i));
		return c;
	}

	static int[] ids(NodeChain c) {
		return c.nodes.stream().mapToInt(n -> n.id).toArray();
	}

	@Test
	void mergeDropsTheTargetsNodesAndRenamesTheSource() {
		NodeChain c = chain(1, 2, 2, 3);
		// Merging 2 into 3 removes the node that had id 3 and renames both 2s, so {1, 2, 2, 3}
		// becomes {1, 3, 3}.
		c.mergeNodeIds(2, 3);
		assertArrayEquals(new int[] { 1, 3, 3 }, ids(c));
		assertFalse(c.containsNodeId(2));
		// ids below 1 are not merged
		c.mergeNodeIds(0, 1);
		assertArrayEquals(new int[] { 1, 3, 3 }, ids(c));
	}

	@Test
	void sortAndCopy() {
		NodeChain c = chain(5, 7, 9);
		c.originX = 4;
		c.sortNodes();
		// Sorting reverses the built order here, giving 9, 7, 5.
		assertArrayEquals(new int[] { 9, 7, 5 }, ids(c));
		NodeChain d = c.copy();
		d.nodes.get(0).id = 1;
		// Changing a node of the copy leaves the original unchanged, and originX is carried over.
		assertEquals(9, c.nodes.get(0).id);
		assertEquals(4, d.originX);
	}
}
