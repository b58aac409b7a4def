/*
 * Panel showing a list of names with a status line, serving as a view that checks a selection and
 * hands it to a DataModel. A change in the list's selection model, or refresh, runs isOpen, which
 * filters the list to names a Candidate reports as supported, sums their record counts into total
 * and colours the status line. open copies the current list into the owner's selection field, so
 * it holds only supported names when isOpen has run first.
 */
import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SelectionPanel extends BoxPanel implements ViewContainer,
		ChangeListener2 {

	protected DataModel owner;

	protected ListSelector listModel = new ListSelector(strings[0]);

	protected JLabel statusLabel = new JLabel(" ");

	protected double total = 0;

	// ------------------------------------------------------------------------

	public SelectionPanel(DataModel owner) {
		super(Orientation.Vertical, 3, null);

		try {
			this.owner = owner;

			addComponent(listModel, 10);

			addComponent(statusLabel, 0);

			// register
			listModel.getSelectionModel().addListener(this);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public void close() {

	}

	public void onChange(Object source, Object data) {
		try {
			isOpen();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public ChangeNotifier getHandler() {
		return null;
	}

	// ------------------------------------------------------------------------

	protected void collectSelection() {
		// When DataModel.branchFlag is nonzero the error dialog is shown even for supported names
		// and the loop stops after the first name.
		int flag = DataModel.branchFlag;

		try {
			// total restarts at zero on each pass, so it counts only names kept this time; e.g.
			// kept names with 100 and 40 records give 140.
			total = 0;

			// build candidate list
			ArrayList<String> assets = new ArrayList<String>();

			// build selection
			Iterator<String> it = listModel.getItems().iterator();
			while (it.hasNext()) {

				// get asset name
				String name = it.next();

				Candidate candidate = new Candidate();
				try {
					// get candidate
					candidate.open(name);

					// add to selection if supported
					final boolean supported = candidate.isSupported();
					if (supported) {
						assets.add(name);
						total += candidate.getRecordCount();
					}
					if (!supported || flag != 0) {
						JOptionPane.showMessageDialog(null, name
								+ strings[1],
								" ", JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e) {
					throw e;
				}

				if (flag != 0)
					break;
			}

			// set selection
			listModel.setItems(assets, false);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public boolean isOpen() {
		try {

			// crop selection, display info
			collectSelection();

			// An empty list after filtering turns the status red and returns false; otherwise it
			// turns blue and returns true.
			if (listModel.getItems().size() < 1) {
				statusLabel.setForeground(Color.red);

				statusLabel.setText(strings[2]);

				return false;
			} else {
				statusLabel.setForeground(Color.blue);

				statusLabel.setText(strings[3]);

				return true;
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	@Override
	public void open() {

		try {
			// transfer selection
			owner.selection = listModel.getItems();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public void refresh() {
		try {
			isOpen();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;

	// XOR-decoded string table
	static {
		String[] encoded = { "933&\000M';)\000\036", "M(!e\013\0025r$E\0364\"5\012\03757!E\03133&\000M';)\000Mi\033\000 (a=7E$\003\037e\003\001.31E>\004\025h<Do", "#.r6\020\0351=7\021\010%r1\027\014\"7e\003\004-7e\026\010-7&\021\010%", "933&\000M';)\000\036a  \004\0118" };
		String[] sa = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++)
			sa[j] = decode(encoded[j]);
		strings = sa;
	}

	private static String decode(String encoded) {
		char[] ac = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 101;
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
			i++;
		} while (i < ac.length);
		return new String(ac).intern();
	}
}
