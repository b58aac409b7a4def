/*
 * Places a column of controls beside a ComparisonView that draws two channels of the current
 * GatherSet. setData stores the set and calls refreshStatus, which sets the status label and, when
 * data exists, calls reloadLists. reloadLists refills both channel selectors and ends in
 * updateViews, which fetches each selected channel through lookupSeries and passes it to the
 * preview. lookupSeries can run the series twice through the shared SeriesSmoother, using the span
 * typed in valueField. Clicks, selector changes and the range control arrive in actionPerformed or
 * onChange, where they either adjust the preview's display state directly or rebuild both series.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SplitSettingsPane extends JSplitPane implements DescribedItem, ActionListener, ItemListener, ChangeListener2
{
	public static final int MODE_SINGLE = 0;
	public static final int MODE_DUAL = 1;
	
	private static final String[] strings = {
		decode("`[!%\033Q"),
		decode("g\\)5WF]!*\003"),
		decode("g]\"'WVMf1\036PQ"),
		decode("z[f&\026@U"),
		decode("g\\)5WXQ 6"),
		decode("z[f%\026@\\#0WGQ2"),
		decode("aD6'\005"),
		decode("fQ 0\022G\\"),
		decode("p]52\033UM"),
		decode("sU2*\022F\0245'\003"),
		decode("f]!*\003\016"),
		decode("gD',M"),
		decode("gY)-\003\\](%"),
		decode("gY)-\003\\\02425\036WQ"),
		decode("\000\004"),
		decode("w\\',\031QX5"),
		decode("x[1'\005"),
		decode("xQ 6M")
	};
	
	// Strings are stored XOR-scrambled with a repeating five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 52; break;
				case 1: key = 52; break;
				case 2: key = 70; break;
				case 3: key = 66; break;
				default: key = 119; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected ComparisonView preview;
	protected ItemSelectorComboBox leftFilter = new ItemSelectorComboBox();
	protected ItemSelectorComboBox rightFilter = new ItemSelectorComboBox();
	protected JLabel statusLabel = new JLabel(strings[3], SwingConstants.CENTER);
	protected JButton refreshButton;
	protected SeriesSmoother calc;
	protected RangeControl chart;
	protected JRadioButton toggleRadio;
	protected JRadioButton sideBySideRadio;
	protected ButtonGroup modeGroup;
	protected JButton playButton;
	protected JCheckBox smoothCheck;
	protected JTextField valueField;
    
	/**
	 * Null until setData is called. Each data-driven method checks it first and, when it is null,
	 * clears the preview, empties the selectors, shows the red status or returns a null series.
	 */
	protected GatherSet data;
	
	public GatherSet getData()
	{
		return this.data;
	}
	
	public void setData(GatherSet data)
	{
		try
		{
			this.data = data;
			
			// refreshStatus continues into reloadLists and updateViews, so a single non-null
			// setData call refreshes the label, both lists and the preview.
			this.refreshStatus();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public SplitSettingsPane()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			this.data = null;
			
			this.calc = new SeriesSmoother();
			
			// The radio buttons, their group and the play button are created before buildControls
			// runs, because that method adds them to panels and attaches listeners to them.
			this.toggleRadio = new JRadioButton(strings[0]);
			this.sideBySideRadio = new JRadioButton(strings[2]);
			this.modeGroup = new ButtonGroup();
			
			this.playButton = new JButton(strings[1]);
			
			// The preview also exists before buildControls, which registers this pane with the
			// range control before calling setRange, so any notification from that call reaches
			// onChange, and onChange uses preview.
			this.preview = new ComparisonView(this);
			
			this.setLeftComponent(this.buildControls());
			this.setRightComponent(this.preview);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	protected JComponent buildControls()
	{
		try
		{
			BoxPanel root = new BoxPanel(Orientation.Vertical, 3, null);
			
			BoxPanel statusPanel = root.addPanel(0, strings[9], 0);
			
			this.statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			statusPanel.addComponent(this.statusLabel, 10);
			
			GridBuilder3 gridBuilder = root.addGrid(0, strings[15], 0);
			int row = 0;
			
			this.refreshButton = new JButton(strings[7]);
			this.refreshButton.addActionListener(this);
			gridBuilder.addCell(this.refreshButton, row, 1, 0.0D, 10.0D);
			row++;
			
			gridBuilder.addCell(new JLabel(strings[17]), row, 0, 0.0D, 0.0D);
			gridBuilder.addCell(this.leftFilter, row, 1, 0.0D, 10.0D);
			row++;
			
			gridBuilder.addCell(new JLabel(strings[10]), row, 0, 0.0D, 0.0D);
			gridBuilder.addCell(this.rightFilter, row, 1, 0.0D, 10.0D);
			row++;
			
			// A change in either selector reaches onChange and rebuilds both series through
			// updateViews.
			this.leftFilter.getChangeHandler().addListener(this);
			this.rightFilter.getChangeHandler().addListener(this);
			
			this.chart = new RangeControl(strings[16], strings[6]);
			this.chart.getNotifier().addListener(this);
			this.chart.setRange(250.0D, 600.0D);
			root.addComponent(this.chart, 0);
			
			this.smoothCheck = new JCheckBox(strings[13]);
			this.smoothCheck.addActionListener(this);
			
			// The text in this field is read by lookupSeries only while smoothCheck is ticked;
			// pressing Enter here or toggling the check box reaches actionPerformed and rebuilds
			// the series.
			this.valueField = new JTextField(strings[14]);
			this.valueField.addActionListener(this);
			
			BoxPanel tnmPanel = root.addPanel(3, strings[12], 0);
			tnmPanel.addComponent(this.smoothCheck, 0);
			tnmPanel.addComponent(new JLabel(strings[11]), 0);
			tnmPanel.addComponent(this.valueField, 10);
			
			BoxPanel controlsPanel = root.addPanel(0, strings[8], 0);
			controlsPanel.addComponent(this.toggleRadio, 0);
			controlsPanel.addComponent(this.playButton, 0);
			controlsPanel.addGap(12);
			controlsPanel.addComponent(this.sideBySideRadio, 0);
			
			this.toggleRadio.addActionListener(this);
			this.playButton.addActionListener(this);
			this.sideBySideRadio.addActionListener(this);
			
			// Toggle mode is the initial choice, which matches the play button starting enabled.
			this.toggleRadio.setSelected(true);
			
			this.modeGroup.add(this.toggleRadio);
			this.modeGroup.add(this.sideBySideRadio);
			
			EventBus.getInstance().register(this);
			
			root.setMargin(10);
			
			FontUtil.applyFont(root, -2, null, true);
			
			return root;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		
		return null;
	}
	
	public DataSet lookupSeries(String channelName)
	{
		try
		{
			// Returns null when no set is loaded or the channel has no output, and updateViews
			// passes that null to the preview unchanged.
			AppContext2.prepare();if (this.data == null)
				return null;
			
			DataSet rawSeries = this.data.loadOutput(channelName);
			if (rawSeries == null)
				return null;
			
			if (this.smoothCheck.isSelected())
			{
				double span = FieldParser.parseDouble(this.valueField, 40.0D, 20.0D, 1000.0D);
				
				// The one calc instance is applied twice: the output made from the raw series is
				// fed back in as input, so the returned series has been smoothed two times with
				// the same span.
				this.calc.setSpan(span);
				this.calc.setInput(rawSeries);
				DataSet avgSeries = this.calc.getOutput(0);
				this.calc.setInput(avgSeries);
				DataSet procSeries = this.calc.getOutput(0);
				
				return procSeries;
			}
			
			return rawSeries;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}
	
	protected void updateViews()
	{
		try
		{
			AppContext2.prepare();if (this.data == null)
			{
				this.preview.clear();
				
				return;
			}
			
			String leftChannel = this.leftFilter.getSelectedValue();
			// Slot 0 of the preview is the left selector and slot 1 the right; a channel without a
			// series still gets its name set, along with a null series.
			this.preview.setSeries(0, leftChannel, lookupSeries(leftChannel));
			
			String rightChannel = this.rightFilter.getSelectedValue();
			this.preview.setSeries(1, rightChannel, lookupSeries(rightChannel));
			
			this.preview.repaint();
			
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void reloadLists()
	{
		try
		{
			AppContext2.prepare();if (this.data == null)
			{
				// With no set, both selectors are emptied and the preview is left as it is.
				this.leftFilter.setItems(new ArrayList());
				this.rightFilter.setItems(new ArrayList());
				
				return;
			}
			
			// Both selectors receive the same list object.
			ArrayList chans = this.data.listOutputFiles();
			
			this.leftFilter.setItems(chans);
			this.rightFilter.setItems(chans);
			
			this.updateViews();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void refreshStatus()
	{
		try
		{
			AppContext2.prepare();if (this.data == null)
			{
				// Red text marks the no-data state and blue text shows the set's name, as set
				// below.
				this.statusLabel.setForeground(Color.red);
				this.statusLabel.setText(strings[5]);
				
				return;
			}
			
			this.statusLabel.setForeground(Color.blue);
			this.statusLabel.setText(this.data.getName());
			this.reloadLists();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The refresh button rereads the channel lists from the set instead of only redrawing
			// the preview.
			if (e.getSource() == this.refreshButton)
			{
				this.reloadLists();
			}
			else
			{
				if (this.toggleRadio == e.getSource())
				{
					// Only toggle mode enables the play button, which switches which series index
					// the preview shows; side-by-side mode disables it.
					this.playButton.setEnabled(true);
					this.preview.displayMode = DisplayMode.Toggle;
					this.preview.repaint();
					
					return;
				}
				if (this.sideBySideRadio == e.getSource())
				{
					this.playButton.setEnabled(false);
					this.preview.displayMode = DisplayMode.SideBySide;
					this.preview.repaint();
					
					return;
				}
				if (this.playButton == e.getSource())
				{
					// Flips shownIndex between 0 and 1 and swaps the button text between
					// strings[1] and strings[4]; any value other than 0 goes back to 0.
					if (this.preview.shownIndex == 0)
					{
						this.preview.shownIndex = 1;
						this.playButton.setText(strings[4]);
					}
					else
					{
						this.preview.shownIndex = 0;
						this.playButton.setText(strings[1]);
					}
					
					this.preview.repaint();
					return;
				}
				
				// The remaining registered sources, the smoothing check box and the value field,
				// lead to a full rebuild of both series.
				this.updateViews();
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void onChange(Object source, Object command)
	{
		try
		{
			// A range change only copies the fixed flag and the bounds into the preview and
			// repaints it, without fetching series again; all other sources rebuild both series.
			if (source == this.chart)
			{
				this.preview.range.set(this.chart.isFixed(), this.chart.getLower(), this.chart.getUpper());
				this.preview.repaint();
				
				return;
			}
			
			this.updateViews();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void handleEvent(EventType type, Object source, Object command) {}
	
	public void itemStateChanged(ItemEvent e)
	{
		try
		{
			// Any item state change rebuilds both series from the current selections.
			this.updateViews();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
