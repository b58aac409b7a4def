/*
 * In geometry mode, MainTabPane shows the regions held in the secondary cache of AppContext2 as a
 * tree on its "Regions" tab. The cache is cleared first, so only the two regions added here are
 * shown. Other modes give one tab fewer.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

class MainTabPaneTest {
	@Test
	void geometryModeListsTheCachedRegions() throws Exception {
		Cache<RegionInfo> cache = AppContext2.getInstance().secondaryCache();
		cache.clear();
		for (int i = 0; i < 2; i++) {
			RegionInfo region = new RegionInfo(i + 1, i, 2 * i);
			region.count = 2;
			region.entries.add(new EntryInfo("a" + i, 1.5));
			region.entries.add(new EntryInfo("b" + i, 2.5));
			// Each region is stored in the cache under its own row and column.
			cache.put(region, region.row, region.col);
		}
		Database db = QueryPanelTest.pointsDatabase("h9tabs", "GEOMETRY");
		MainTabPane pane = new MainTabPane(db, "GEOMETRY", Parameters.Geometry);
		assertEquals(4, pane.getTabCount());
		assertEquals("Regions", pane.getTitleAt(1));
		BoxPanel box = (BoxPanel) pane.getComponentAt(1);
		JTree tree = null;
		// The tree is the view of the scroll pane inside the tab's BoxPanel.
		for (java.awt.Component c : box.getComponents())
			if (c instanceof JScrollPane)
				tree = (JTree) ((JScrollPane) c).getViewport().getView();
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		// The root has one child per region, and each region node has one child per entry.
		assertEquals(2, root.getChildCount());
		assertEquals(2, root.getChildAt(0).getChildCount());
	}

	@Test
	void otherKindsGetNoRegionTab() throws Exception {
		MainTabPane pane = new MainTabPane(QueryPanelTest.pointsDatabase("h9tabs2", "GEOMETRY"), "GEOMETRY", Parameters.Import);
		// Import mode gives three tabs, against four in geometry mode.
		assertEquals(3, pane.getTabCount());
	}
}
