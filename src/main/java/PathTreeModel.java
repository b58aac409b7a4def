/*
 * Adapts a catalog to Swing's TreeModel with three levels: the ItemCatalog root, its CatalogItem
 * children, and under each CatalogItem one SeriesBinding for each chart type it reports. getChild,
 * getChildCount, getIndexOfChild and isLeaf all switch on the runtime class of the node, and any
 * other object is treated as a leaf with no children.
 */
import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class PathTreeModel implements TreeModel {
	ArrayList<TreeModelListener> treeModelListeners;
	ItemCatalog root;

	public PathTreeModel(ItemCatalog rootNode) {
		try {
			this.treeModelListeners =  new ArrayList<TreeModelListener>();
			this.root = rootNode;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public ItemCatalog getRootNode() {
		return this.root;
	}

	@Override
	public Object getRoot() {
		return this.root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		if (parent instanceof ItemCatalog) {
			// The index is passed straight to getItem, which does any range checking.
			return ((ItemCatalog) parent).getItem(index);
		} else if (parent instanceof CatalogItem) {
			CatalogItem tmpValueSpec = (CatalogItem) parent;
			ChartType[] tmpValues = tmpValueSpec.getChartTypes();
			// An index outside the chart type array throws ArrayIndexOutOfBoundsException; the
			// child returned is the binding for that chart type, not the type itself.
			ChartType key = tmpValues[index];
			return tmpValueSpec.getSeriesBinding(key);
		} else if (parent instanceof SeriesBinding) {
			return null;
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent instanceof ItemCatalog) {
			return ((ItemCatalog) parent).getItemCount();
		} else if (parent instanceof CatalogItem) {
			return ((CatalogItem) parent).getChartTypes().length;
		} else if (parent instanceof SeriesBinding) {
			
			return 0;
		}
		return 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		if (node instanceof ItemCatalog) {
			// An empty catalog counts as a leaf, while a CatalogItem is never a leaf, even when it
			// has no chart types.
			if (((ItemCatalog) node).getItemCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
		else if (node instanceof CatalogItem) {
			return false;
		} else if (node instanceof SeriesBinding) {
			return true;
		}
		return true;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {

	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Read once; when it is nonzero, each search below checks only position 0 before returning
		// -1.
		int t = CatalogItem.breakFlag;
		if (parent instanceof ItemCatalog) {
			ItemCatalog cat = (ItemCatalog) parent;
			int N = cat.getItemCount();
			for (int i = 0; i < N ; i++) {
				// Compares by identity, not by equals.
				if (child == cat.getItem(i)) {
					return i;
				}
				if (t != 0) break;
			}
			return -1;
		} else if (parent instanceof CatalogItem) {
			CatalogItem tmpValueSpec = (CatalogItem) parent;
			ChartType[] tmpValues = tmpValueSpec.getChartTypes();
			for (int i = 0, N = tmpValues.length; i < N; i++) {
				ChartType key = tmpValues[i];
				// If two chart types map to the same binding, the first matching index is
				// returned.
				if (tmpValueSpec.getSeriesBinding(key) == child) {
					return i;
				}
				if (t != 0) break;
			}
			return -1;
		} else if (parent instanceof SeriesBinding) {
			
			return -1;
		}
		return -1;
		
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		this.treeModelListeners.add(l);

	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		this.treeModelListeners.remove(listener);

	}

}
