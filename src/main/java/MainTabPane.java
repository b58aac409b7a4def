/*
 * Builds the main tab set for a data source and mode: a summary tab, a query tab and a result tab,
 * each built from the same provider and mode. A tree tab is placed after the summary tab only when
 * the mode matches one of two decoded strings and the type is Parameters.Geometry. That tree lists
 * each cached region with its entries, taken from one of two caches on AppContext2. The static
 * skipFlag is shared with QueryPanel and, when nonzero, changes which branches run in both
 * classes.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MainTabPane extends JTabbedPane {

	/**
	 * Set once in the constructor, true when mode equals STRINGS[1] or STRINGS[2] ignoring case;
	 * it is the first of the two conditions for the tree tab.
	 */
	protected boolean flagged = false;

	public String mode;
	protected Parameters type;
	protected Database provider;
	protected SummaryPanel summaryPanel;
	protected QueryPanel queryPanel;
    protected ReportOwner resultPanel;

	/**
	 * Static, so one value is shared by every instance and also read by QueryPanel; any nonzero
	 * value counts as set.
	 */
	public static int skipFlag;

	private static final String[] STRINGS;

// encoded literals, decoded once when the class is loaded
	static {
		// Each literal is XORed char by char with one of five masks chosen by position modulo 5;
		// for example the char at position 7 uses 7 % 5 = 2, so mask 72. The decoded results are
		// interned and later read only by index.
		String[] encoded = { "(l/\035\007\024z", ")]\0117#.[\0117-", "=L\0079-.[\021", "+|-\006\021", "(l;\001\004\016z", ")|%\031\011\010p", "_mh\006\015\035`'\032\033", "_zhIH_'{\022", "(l/\035\007\024)m\020HR{'\003H_mdT\013\025e=\031\006Z,,]RZ,,T\001\016l%\007", "4fh\006\015\035`'\032\033Zj)\027\000\037m" };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int mask;
				switch (position % 5) {
					case 0:
						mask = 122;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 72;
						break;
					case 3:
						mask = 116;
						break;
					default:
						mask = 104;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

// *************************************************************************************************************
	public MainTabPane(Database provider, String mode, Parameters type) {
		super();

		try {

			this.provider = provider;
			this.mode = mode;

			// mode must be non-null; a null mode throws here, the exception is logged, and the
			// pane is left with no tabs.
			this.flagged =  mode.equalsIgnoreCase(STRINGS[1]) || mode.equalsIgnoreCase(STRINGS[2]);

			summaryPanel = new SummaryPanel(this.provider, this.mode, type);
			queryPanel = new QueryPanel(this.provider, this.mode, type);
			resultPanel = new ReportOwner(this.provider, this.mode, type);
			
			addTab(STRINGS[5], summaryPanel);
			// Tab order is summary, then the optional tree, then query, then result; the tree tab
			// needs both flagged and a Geometry type.
			if (flagged) { if (Parameters.Geometry == type) addTab(STRINGS[0], buildTreePanel(mode)); }
			addTab(STRINGS[3], queryPanel); addTab(STRINGS[4], resultPanel);
			
// log
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

// *************************************************************************************************************
	protected JComponent buildTreePanel(String mode) {
		try {
			
			BoxPanel box = new BoxPanel(Orientation.Vertical, 3, null);
			
			// Only a mode matching STRINGS[1] reads the primary cache; STRINGS[2] and every other
			// mode read the secondary cache.
			Cache c = mode.equalsIgnoreCase(STRINGS[1]) ? AppContext2.getInstance().primaryCache() : AppContext2.getInstance().secondaryCache();
			
			int cnt = c.size();
			
			// both labels are added when skipFlag is set
			if (cnt < 1) { box.addComponent(new JLabel(STRINGS[9]), 0); }
			if (cnt >= 1 || skipFlag != 0) { box.addComponent(new JLabel(String.format(STRINGS[6], cnt)), 0); }
			
			JTree tree = new JTree(); box.addComponent(new JScrollPane(tree), 10);
			
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(""); DefaultTreeModel model = new DefaultTreeModel(root);
			
			// With an empty cache the tree gets a model holding only the blank root, and the root
			// stays visible because setRootVisible(false) is not reached.
			if (cnt < 1) { tree.setModel(model); return box; }
		
			ArrayList<RegionInfo> regions = c.values();
			
			tree.setRootVisible(false);
		
			for (RegionInfo ri : regions) {

				// One child of the hidden root per region, labelled from its id, row, col and
				// count; under it, one node per entry with the value cast to float before
				// formatting.
				String t1 = String.format(STRINGS[8], ri.id, ri.row, ri.col, ri.count);
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(t1);

				root.add(node);

				for (EntryInfo ei : ri.entries) {

					String t2 = String.format(STRINGS[7], ei.name, (float) ei.value);
					node.add(new DefaultMutableTreeNode(t2));
				
					// With skipFlag set, the tree holds only the first entry of the first region.
					if (skipFlag != 0) break;
				}
				if (skipFlag != 0) break;
			}
			tree.setModel(model);
			return box;
		
// log
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Reached only after an exception, so the caller always gets a component and never null.
		return new JLabel();
}

// *************************************************************************************************************

}
