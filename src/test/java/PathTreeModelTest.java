import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;

// PathTreeModel: a JTree shows a catalog, its entries and each entry's binding per chart type.
class PathTreeModelTest {

	@Test
	void catalogEntriesAndBindings() {
		ItemCatalog catalog = ItemCatalog.create();
		catalog.addItem(new CatalogItem(ChoiceType.values()[0], catalog));
		catalog.addItem(new CatalogItem(ChoiceType.values()[0], catalog));
		PathTreeModel model = new PathTreeModel(catalog);
		JTree tree = new JTree(model);
		assertEquals(2, model.getChildCount(catalog));
		CatalogItem first = catalog.getItem(0);
		// Each entry has one child per chart type, three in this test.
		assertEquals(3, model.getChildCount(first));
		Object leaf = model.getChild(first, 1);
		assertTrue(leaf instanceof SeriesBinding);
		assertSame(leaf, model.getChild(first, 1)); // one binding per chart type
		assertTrue(model.isLeaf(leaf));
		// The binding's index must match the position getChild returned it from.
		assertEquals(1, model.getIndexOfChild(first, leaf));
		tree.expandRow(0);
		assertEquals(3, tree.getRowCount()); // root and its two entries
	}
}
