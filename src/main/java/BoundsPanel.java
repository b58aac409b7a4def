/*
 * Vertical panel that lets the user switch a graph's viewport range on or off, edit its lower and
 * upper limits in two text fields, and reset it with a button. Each edit or reset pushes the range
 * into the GraphPanel's viewport, repaints the graph and reports this panel to a Sink held only by
 * weak reference. The fields stay disabled until the check box is ticked. onItemAdded fills them
 * from the viewport's current limits, and onItemRemoved just forwards a notification.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BoundsPanel extends BoxPanel implements ItemListener3,
		ActionListener {

	/**
	 * Weak so this panel does not keep the listener alive; it stays null when the constructor gets
	 * null, and notifyListener skips an absent or cleared reference.
	 */
	protected WeakReference<Sink> listenerRef;

	// ------------------------------------------------------------------------

	protected GraphPanel graph;

	protected JLabel statusLabel;

	protected JButton button;

	protected JTextField upperField = new JTextField(" ");

	protected JTextField lowerField = new JTextField(" ");

	protected JCheckBox enableCheck = new JCheckBox(strings[1]);

	public static int counter;

	// ------------------------------------------------------------------------

	public BoundsPanel(Sink listener) {
		super(Orientation.Vertical, 0, null);

		try {
			// store listener weak reference
			if (listener != null)
				listenerRef = new WeakReference<Sink>(listener);

			// ---------------------------------------------

			// status label
			statusLabel = addLabel("", 0, 0);
			statusLabel.setBorder(BorderFactory
					.createRaisedBevelBorder());
			statusLabel.setForeground(Color.blue);

			// activate check
			addComponent(enableCheck, 0);

			GridBuilder3 gb = addGrid(0, 0);

			// range
			gb.addRow(0, new JLabel(strings[0]),
					lowerField);

			gb.addRow(1, new JLabel(strings[2]),
					upperField);

			// init fields and selectors
			enableCheck.setSelected(false);

			lowerField.setEnabled(false);
			upperField.setEnabled(false);

			// Enter in either field and clicks on the check box all land in actionPerformed, which
			// tells them apart by event source.
			lowerField.addActionListener(this);
			upperField.addActionListener(this);
			enableCheck.addActionListener(this);

			// graph
			graph = new GraphPanel(this);
			addComponent(graph, 10);

			// update button
			button = addButton(strings[3],
					this, 0);

			// smaller font
			FontUtil.applyFont(this, -2, null, true);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onItemAdded(Object item) {
		try {
			double min = getModel().getMin();
			double max = getModel().getMax();

			// Each limit is formatted with the span max - min as second argument; e.g. min 2 and
			// max 12 pass span 10 for both fields.
			lowerField.setText(NameUtil.format(min, max - min));
			upperField.setText(NameUtil.format(max, max - min));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onItemRemoved(Object item) {
		try {
			notifyListener();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void repaintGraph() {
		graph.repaint();
	}

	// setups

	public void setStatusText(String text) {
		try {
			if (text == null) {
				statusLabel.setText("");
				return;
			}
			statusLabel.setText(text);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// ------------------------------------------------------------------------

	protected void notifyListener() {
		try {
			// relay event
			if (listenerRef != null) {
				// get() returns null once the listener has been collected, so the null check below
				// is needed even when listenerRef is set.
				Sink listener = listenerRef.get();
				try {
					// check available
					if (listener != null)
						listener.accept(this);
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	// ------------------------------------------------------------------------

	public Viewport getModel() {
		return graph.getViewport();
	}

	// -----------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent event) {
		try {

			if (event.getSource() == enableCheck) {

				final boolean isEnabled = enableCheck.isSelected();

				try {
					// set state
					lowerField.setEnabled(isEnabled);
					upperField.setEnabled(isEnabled);

					// Ticking only enables the fields and activates the viewport; unticking also
					// repaints and notifies so the listener sees the range switched off.
					graph.getViewport().setActive(isEnabled);

					if (!isEnabled) {
						graph.repaint();
						notifyListener();
					}
				} catch (Exception e) {
					throw e;
				}

			} else if (event.getSource() == lowerField) {

				// parse range
				double lower = FieldParser.parseDouble(lowerField, getModel()
						.getMin(), -1E20, 1E20);

				// Upper gets lower + 0.01 as its floor so the range keeps positive width; e.g.
				// lower 5 passes 5.01 as the smallest allowed upper.
				double upper = FieldParser.parseDouble(upperField, getModel()
						.getMax(), lower + 0.01, 1E20);

				// control graph
				getModel().setActive(false);

				// set values
				getModel().setRange(lower, upper);

				// control graph
				getModel().setActive(true);

				// repaint
				graph.repaint();

				// relay event
				notifyListener();

			} else if (event.getSource() == lowerField
					|| event.getSource() == upperField) {

				// Only upperField events get here, since lowerField is matched by the branch
				// above; upper is parsed first and lower is capped at upper - 0.01, e.g. upper 8
				// caps lower at 7.99.
				double upper = FieldParser.parseDouble(upperField, getModel()
						.getMax(), -1E20, 1E20);

				double lower = FieldParser.parseDouble(lowerField, getModel()
						.getMin(), -1E20, upper - 0.01);

				// control graph
				getModel().setActive(false);

				// set values
				getModel().setRange(lower, upper);

				// control graph
				getModel().setActive(true);

				// repaint
				graph.repaint();

				// relay event
				notifyListener();

			} else if (event.getSource() == button) {
				// The button restores the viewport's default range, then repaints and notifies
				// like the edits above.
				getModel().reset();
				graph.repaint();
				notifyListener();
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private static final String[] strings;

	// XOR-decoded string table
	static {
		String[] encoded = { "\0334^**m", "\0212Qo,?>\011=99<L", "\002+Y**m", "\005>Z*," };
		String[] sa = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++)
			sa[j] = decode(encoded[j]);
		strings = sa;
	}

	/**
	 * Each char is XORed with one of five keys picked by its index modulo 5, so the key cycle
	 * restarts every five characters; the do-while touches index 0 before testing length, so input
	 * must be non-empty.
	 */
	private static String decode(String encoded) {
		char[] ac = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 88;
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
			i++;
		} while (i < ac.length);
		return new String(ac).intern();
	}
}
