// Lists the records of a data set for adding them to, or removing them from, a chain
// (the records whose rank is the chain's number); apply() moves the selected records.
import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ItemPanel extends JPanel {
	public static final int NO_CHAIN = -9999;

	protected final JList<String> list = new JList<String>();
	protected final JLabel titleLabel = new JLabel(" ");
	/**
	 * Row i of the list shows shown.get(i); apply depends on this pairing.
	 */
	protected final ArrayList<Record> shown = new ArrayList<Record>();
	protected DataSet data;
	protected int chain;
	protected boolean adding;

	public ItemPanel() {
		super(new BorderLayout());
		add(titleLabel, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	// shows the records outside the chain
	public void loadForAdd(DataSet data, int chain) {
		load(data, chain, true);
		titleLabel.setText("Records to add to chain " + chain);
	}

	// shows the records of the chain
	public void loadForRemove(DataSet data, int chain) {
		load(data, chain, false);
		titleLabel.setText("Records to remove from chain " + chain);
	}

	protected void load(DataSet data, int chain, boolean adding) {
		this.data = data;
		this.chain = chain;
		this.adding = adding;
		shown.clear();
		ArrayList<String> names = new ArrayList<String>();
		for (Record r : data.records)
			if ((r.rank == chain) != adding) {
				shown.add(r);
				names.add(r.label != null ? r.label : "Record " + r.id);
			}
		list.setListData(names.toArray(new String[0]));
	}

	public JList<String> getList() {
		return list;
	}

	// moves the selected records into (or out of) the chain
	public void apply() {
		for (int i : list.getSelectedIndices())
			shown.get(i).rank = adding ? chain : NO_CHAIN;
		// Marked modified even when no row was selected.
		data.setModified(true);
	}
}
