/*
 * Builds a Swing tabbed workspace whose first tab holds a five-card control column, a column of
 * section charts and a stack-selection panel, followed by three StackView tabs that share one
 * Options store. Picking a project file in srclist loads that store; each SectionControl then
 * reloads its data, its chart is redrawn and the preview map is rebuilt from background layers
 * plus one layer per section. Listener callbacks arrive in onChange and actionPerformed, which
 * dispatch by comparing the event source with held controls. Build order matters: the basemap card
 * fills infoPanels and buildTabs creates logic and addLineSetup before the section charts and the
 * sequence card use them. Most methods catch and log exceptions, and the builders then return
 * null.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class AnalysisTabs extends JTabbedPane implements Indexed, DescribedItem, ActionListener, ItemListener, ChangeListener2
{
	/**
	 * Card container for the five control cards added in buildTabs; it becomes the left side of
	 * the main split.
	 */
	protected TabbedCardPanel layout = new TabbedCardPanel();

	/**
	 * Created and loaded in buildTabs before buildSequencePanel places it, so that card depends on
	 * this assignment happening first.
	 */
	protected ConfigHolder2 logic;

	/**
	 * One line setup shared by every section chart; buildSectionsPanel reads it, so it must be set
	 * before that method runs.
	 */
	protected LineSetup addLineSetup;

	protected InterpolationPanel grid;

	/**
	 * Mapper taken from logic and handed to both the reflection job and the stack job.
	 */
	protected GatherMapper session;

	/**
	 * The limit panel from the basemap card; onChange copies its mode and bounds into every
	 * section chart. A local variable in buildSettingsPanel has the same name and shadows this
	 * field there.
	 */
	protected LimitPanel container;

	protected PickTool previewGrid;

	protected JComboBox<String> stackSelector = new JComboBox<>();

	protected JButton applyStackButton;

	protected ViewPanel2 previewSec;

	protected JButton refreshPreviewButton;

	/**
	 * Cached background layer; refreshMap only refetches it when called with load set to true, and
	 * skips it while it is null.
	 */
	protected MapLayer bgLayer = null;

	protected MapLayer poiLayer = null;

	protected ItemSelectorComboBox srclist = new ItemSelectorComboBox();

	/**
	 * The button label reads strings[24] during instance initialization, which works because the
	 * static initializer has already filled the table by the time any instance is built.
	 */
	protected JButton reloadSrcbtn = new JButton(strings[24]);

	protected JButton saveLogBtn;

	protected JTextField nameTxt = new JTextField("");

	protected JTextField shotLengthTxt = new JTextField(strings[27]);

	protected JTextField shotOffsetTxt = new JTextField("");

	protected JTextField velTxt = new JTextField(strings[29]);

	protected JTextField shotSpanTxt = new JTextField(strings[22]);

	protected JTextField gainTxt = new JTextField(strings[28]);

	protected JTextField shotStepTxt = new JTextField("");

	protected JTextField visualCountTxt = new JTextField("");

	protected JTextField shotDatumTxt = new JTextField(strings[25]);

	protected ItemSelectorComboBox scanFamilycombo = new ItemSelectorComboBox();

	protected ItemSelectorComboBox outputFamilyCombo = new ItemSelectorComboBox();

	protected JButton stackRefreshButton;

	protected RepositoryPanel dbView;

	protected JButton runDiagramButton;

	protected JTextField windowStartTxt = new JTextField("");

	protected JTextField windowEndTxt = new JTextField(strings[29]);

	protected JTextField stackWidthTxt = new JTextField(strings[26]);

	protected JTextField velIntervalTxt = new JTextField(strings[29]);

	protected JComboBox<String> methodCombo = new JComboBox<>();

	protected ItemSelectorComboBox trCombo = new ItemSelectorComboBox();

	protected ItemSelectorComboBox fileSelectCbx = new ItemSelectorComboBox();

	protected JButton diagramRefreshButton;

	protected JTextField jobNameTxt = new JTextField(strings[23]);

	/**
	 * Settings shared by reference with the three StackView tabs and with each ReflectionJob, so
	 * loading or switching a stack here affects all of them.
	 */
	protected Options settingsStore = new Options();

	/**
	 * True only when the last file scan found at least one file; reloadProject does nothing while
	 * it is false.
	 */
	protected boolean ready = false;

	/**
	 * One SectionControl per section, filled by buildBasemapPanel; the section charts, map layers
	 * and reload loops all iterate this list.
	 */
	protected ArrayList<SectionControl> infoPanels = new ArrayList<>();

	/**
	 * Value returned and stored through the Indexed interface; it starts at 1.
	 */
	protected int tabIndex = 1;

	/**
	 * The first tab must be built before the StackView tabs and before loadLists and scanFiles,
	 * because those reach into controls that the builders create. EventBus registration comes
	 * last, once every control exists.
	 */
	public AnalysisTabs() 
	{
		try
		{
			this.addTab(strings[30], this.buildMainSplit());
			for (int i = 1; i <= 3; i++)
			{
				this.addTab(strings[31] + Integer.toString(i), new StackView(settingsStore));
				// AppFlags.halted is checked after each iteration in this and the later loops so a
				// global stop request ends the loop early.
				if (AppFlags.halted) break;

			}
			// Fills the family combos and their dependent lists before scanFiles triggers the
			// first project load.
			this.loadLists();

			this.scanFiles();
			// Runs after the first project load so each section's controls reflect the settings
			// that were just read.
			for (SectionControl s : infoPanels)
			{
				s.updateControls();
				if (AppFlags.halted) break;
			}

			EventBus.getInstance().register(this);

		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Loads the selected project file into settingsStore, then discards each section's cached data
	 * before reloading it. For example, with srclist showing a file name, the path becomes the
	 * data folder joined with strings[19] and that name.
	 */
	protected void reloadProject()
	{
		try
		{
			if (!ready) {
				return;
			}
			String srcName = this.srclist.getSelectedValue();

			String dir = FileUtil.combine(AppContext2.getInstance().getDataFolder(), strings[19]);
			String filename = FileUtil.combine(dir, srcName);

			settingsStore.load(filename);

			for (int i = 0; i < infoPanels.size(); i++)
			{
				// Data is cleared and reset before updateSections(true) so that no section keeps
				// data from the previous project.
				infoPanels.get(i).data = null;
				infoPanels.get(i).reset();
				if (AppFlags.halted) break;
			}
			this.updateSections(true);
			// Passing true makes the preview map refetch its background layers instead of reusing
			// the cached ones.
			this.refreshMap(true);

		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	@Override
	public int getIndex()
	{
		return tabIndex;
	}
	
	@Override
	public void setIndex(int value)
	{
		tabIndex = value;
	}
	
	/**
	 * The tabs must be built first: buildTabs fills infoPanels and addLineSetup, which
	 * buildDataSplit then uses through buildSectionsPanel.
	 */
	protected JComponent buildMainSplit() 
	{

		try
		{
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			split.setLeftComponent(this.buildTabs());
			split.setRightComponent(this.buildDataSplit());
			return split;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}
	/**
	 * Builds the stack chooser; its items are named for stacks 1 to 3, so the name for stack i
	 * sits at combo index i-1, and that zero-based index is what onStackChanged passes to
	 * selectStack.
	 */
	protected JComponent buildSettingsPanel() {
		try
		{
			for (int i = 1; i <= 3; i++)
			{
				stackSelector.addItem(StackNames.nameOf(i));
				if (AppFlags.halted) break;
			}
			stackSelector.setSelectedIndex(0);
			// The registered itemStateChanged is empty, so only the apply button acts on the
			// selection.
			stackSelector.addItemListener(this);

			// This local BoxPanel shadows the container field; this.container still refers to the
			// limit panel.
			BoxPanel container = new BoxPanel(Orientation.Vertical, 3, null);
			BoxPanel pan = container.addPanel(0, strings[56], 0);
			pan.addComponent(stackSelector, 0);
			this.applyStackButton = pan.addButton(strings[58], this, 0);
			JLabel info = new JLabel(strings[57]);

			pan.addComponent(info, 0);

			FontUtil.applyFont(pan, -2, null, true);

			this.previewGrid = new PickTool();
			container.addComponent(previewGrid, 10);

			container.setPreferredSize(new Dimension(200, 500));

			return container;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * Sets ready from whether the folder holds any file, then fills srclist and triggers
	 * reloadProject. With no files, ready becomes false and the reload returns at once, leaving
	 * the current settings untouched.
	 */
	public void scanFiles()
	{
		try
		{
			String dir = FileUtil.combine(AppContext2.getInstance().getDataFolder(), strings[19]);
			ArrayList<String> files = FileUtil.listFiles(dir, false);
			if (files.size() < 1)
			{
				this.ready = false;
			}
			else
			{
				this.ready = true;
			}

			this.srclist.setItems(files);

            this.reloadProject();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
	}

	public void handleEvent(EventType event, Object sender, Object args) {
	}

	/**
	 * Dispatches a change notification by identity of its source. A section's own change reloads
	 * only that section, then redraws all charts without reloading the others. A limit panel
	 * change pushes its mode and bounds into every chart.
	 */
	public void onChange(Object data, Object context)
	{
		try
		{
			if (data == this.trCombo)
			{
				refreshTargetList();
				return;
			}

			if (data == this.scanFamilycombo)
			{
				refreshSequenceOptions();
				return;
			}
			
			if (data == srclist)
			{
				this.reloadProject();
				return;
			}

			for (int i = 0; i < infoPanels.size(); i++)
			{
				if (data == infoPanels.get(i))
				{
					infoPanels.get(i).loadData();
					this.updateSections(false);
				}
				if (AppFlags.halted) break;
			}

			if (data == this.container)
			{
				for (int i = 0; i < infoPanels.size(); i++)
				{
					infoPanels.get(i).chart.setLimits(this.container.getLimitMode(), this.container.getLowerLimit(), this.container.getUpperLimit());
					if (AppFlags.halted) break;
				}

			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Needs infoPanels to be filled already; each SectionControl gets a fresh chart, configured
	 * the same way, sharing addLineSetup, and stacked vertically in that order.
	 */
	protected JComponent buildSectionsPanel() 
	{

		try
		{
			BoxPanel sep2 = BoxPanel.create(4, null);
			for (int i = 0; i < infoPanels.size(); i++)
			{
				SectionControl obj = infoPanels.get(i);

				// Replacing the chart here is what the update and limit loops later reach through
				// obj.chart, so a section added after this method runs has no chart.
				obj.chart = new Document3(1);
				obj.chart.setColumns(2);

				obj.chart.margin = 0;

				obj.chart.setAxisMode(0, 1);

				obj.chart.setAxisLabels(0, 0, strings[21], strings[20]);

				obj.chart.showGrid = true;
				obj.chart.showLegend = false;

				obj.chart.setBorderStyle(true, Color.BLACK, 2);

				obj.chart.setLineSetup(this.addLineSetup);

				sep2.addComponent(obj.chart, 10);
				if (AppFlags.halted) break;
			}

			return sep2;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}
	
	/**
	 * A resize weight of 1.0 gives all extra width to the section charts on the left, so the
	 * settings panel keeps its preferred width.
	 */
	protected JComponent buildDataSplit() 
	{

		try
		{
			JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			split.setLeftComponent(this.buildSectionsPanel());
			split.setRightComponent(this.buildSettingsPanel());

			split.setOneTouchExpandable(true);
			split.setResizeWeight(1.0);

			return split;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}
	
	/**
	 * Builds the reflection card. Its target combo selects a family, and refreshTargetList then
	 * fills the file choices.
	 */
	protected JComponent buildReflectionPanel() 
	{

		try
		{
			BoxPanel trButtons = new BoxPanel(Orientation.Vertical, 3, null);
			String pan = strings[51];
			JLabel label = new JLabel(pan);

			trButtons.addComponent(label, 0);

			trButtons.addGap(12);

			GridBuilder3 gb = trButtons.addGrid(0, 0);

			this.diagramRefreshButton = new JButton(strings[45]);
			this.diagramRefreshButton.addActionListener(this);

			this.trCombo.getChangeHandler().addListener(this);
			this.scanFamilycombo.getChangeHandler().addListener(this);

			int x = 0;
			gb.addRow(x++, new JLabel(strings[43]), this.trCombo);
			gb.addRow(x++, new JLabel(strings[37]), this.fileSelectCbx);

			gb.addRow(x++, new JLabel(" "), this.diagramRefreshButton);

			gb.addRow(x++, new JLabel(strings[48]), this.methodCombo);
			// Items are formatted with 1 to 3 while runDiagram sends selectedIndex + 1, so item i
			// maps to method i.
			for (int i = 1; i <= 3; i++)
			{
				methodCombo.addItem(String.format(strings[46], i));
				if (AppFlags.halted) break;
			}
			methodCombo.setSelectedIndex(0);
			gb.addRow(x++, new JLabel(strings[38]), this.windowStartTxt);
			gb.addRow(x++, new JLabel(strings[42]), this.windowEndTxt);
			gb.addRow(x++, new JLabel(strings[52]), this.stackWidthTxt);
			gb.addRow(x++, new JLabel(strings[50]), this.velIntervalTxt);
			gb.addRow(x++, new JLabel(strings[49]), jobNameTxt);
			this.runDiagramButton = trButtons.addButton(strings[47], this, 0);

			trButtons.addGap(10);

			FontUtil.applyFont(trButtons, -2, null, true);

			return trButtons;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}
	
	/**
	 * Builds the stack card. Its fields are read only when saveLogBtn fires saveSettings, and the
	 * refresh button reloads the family lists.
	 */
	protected JComponent buildStackPanel()
	{

		try
		{
			BoxPanel geoPack = new BoxPanel(Orientation.Vertical, 3, null);

			this.dbView = new RepositoryPanel(this);
			geoPack.addComponent(dbView, 0);

			String ctrl = strings[33];
			JLabel label = new JLabel(ctrl);

			geoPack.addComponent(label, 0);
			geoPack.addGap(12);

			GridBuilder3 gb = geoPack.addGrid(0, 0);
			this.stackRefreshButton = new JButton(strings[45]);
			this.stackRefreshButton.addActionListener(this);

			this.scanFamilycombo.getChangeHandler().addListener(this);

			int x = 0;

			gb.addRow(x++, new JLabel(strings[32]), this.nameTxt);
			gb.addRow(x++, new JLabel(strings[43]), this.scanFamilycombo);
			gb.addRow(x++, new JLabel(strings[37]), this.outputFamilyCombo);

			gb.addRow(x++, new JLabel(" "), this.stackRefreshButton);

			gb.addRow(x++, new JLabel(strings[40]), this.shotLengthTxt);
			gb.addRow(x++, new JLabel(strings[35]), this.shotDatumTxt);
			gb.addRow(x++, new JLabel(strings[38]), this.shotOffsetTxt);
			gb.addRow(x++, new JLabel(strings[42]), this.velTxt);
			gb.addRow(x++, new JLabel(strings[36]), this.shotStepTxt);
			gb.addRow(x++, new JLabel(strings[39]), this.shotSpanTxt);
			gb.addRow(x++, new JLabel(strings[41]), this.gainTxt);
			gb.addRow(x++, new JLabel(strings[44]), this.visualCountTxt);
			this.saveLogBtn = geoPack.addButton(strings[34], this, 0);
			geoPack.addGap(10);

			geoPack.setPreferredSize(new Dimension(300, 1200));
			geoPack.setMaximumSize(new Dimension(300, 1200));

			FontUtil.applyFont(geoPack, -2, null, true);

			return geoPack;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}
	
	/**
	 * Builds the source, limit and section controls and the preview map. The colour steps below
	 * address indexes 0 and 1 directly, so stackCount must stay at least 2; otherwise get(1)
	 * throws and the whole card is logged and lost as null.
	 */
	protected JComponent buildBasemapPanel() 
	{

		try
		{
			int stackCount = 2;

			BoxPanel geoPack = new BoxPanel(Orientation.Vertical, 3, null);

			String ctrl = strings[13];
			BoxPanel control = geoPack.addPanel(0, ctrl, 0);
			control.addComponent(srclist, 10);
			control.addComponent(this.reloadSrcbtn, 0);

			reloadSrcbtn.addActionListener(this);
			srclist.getChangeHandler().addListener(this);

			this.container = new LimitPanel(strings[10], strings[15]);
			this.container.listeners().addListener(this);
			// Starting limits of 250.0 and 600.0; charts receive them only when the limit panel
			// later reports a change.
			this.container.setLimits(250.0, 600.0);
			geoPack.addComponent(container, 0);

			String categ = strings[9];

			GridBuilder3 gb = geoPack.addGrid(0, categ, 0);
			int x = 0;
			for (int i = 0; i < stackCount; i++)
			{
				String info = String.format(strings[12], i + 1);
				SectionControl da = new SectionControl(this);
				da.label = new JLabel(info);
				da.typeCombo.addItem(strings[11]);
				da.typeCombo.addItem(strings[14]);
				da.typeCombo.setSelectedIndex(0);

				// The type combo always shows its first entry and cannot be changed by the user.
				da.typeCombo.setEnabled(false);

				da.spinner = new JSpinner(da.spinnerModel);

				gb.addRow(x++, da.label, da.typeCombo, da.spinner);
				// Each section listens to its own spinner and to its source, range, scale and mode
				// events, while this class listens only to the section's events, which reach
				// onChange.
				da.spinner.addChangeListener(da);

				infoPanels.add(da);

				da.events.addListener(this);
				da.layer.width = 3;
				da.sourceEvents.addListener(da);
				da.rangeEvents.addListener(da);
				da.scaleEvents.addListener(da);
				da.modeEvents.addListener(da);
				da.updateControls();
				if (AppFlags.halted) break;
			}
			infoPanels.get(0).label.setForeground(Color.red);
			infoPanels.get(0).layer.color = Color.RED;

			infoPanels.get(1).label.setForeground(Color.blue);
			infoPanels.get(1).layer.color = Color.blue;
			// Section 2 is drawn blue and dashed so it stays distinct from the red section 1 on
			// the shared map.
			infoPanels.get(1).layer.dashed = true;

			FontUtil.applyFont(geoPack, -2, null, true);

			// Read-only preview: panning and selection are turned off, and refreshMap fills it.
			this.previewSec = new ViewPanel2(false);
			this.previewSec.setPanEnabled(false, false);
			this.previewSec.setSelectable(false);
			geoPack.addComponent(previewSec, 10);

			this.refreshPreviewButton = geoPack.addButton(strings[16], this, 0);

			geoPack.setPreferredSize(new Dimension(300, 1200));
			geoPack.setMaximumSize(new Dimension(300, 1200));

			return geoPack;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}
	
	/**
	 * Rebuilds the file choices for the selected target family, with strings[18] inserted at index
	 * 0 and preselected. runDiagram treats index 0 as no target, so a fresh list always starts
	 * with useTarget false.
	 */
	protected void refreshTargetList()
	{
		try
		{
			ArrayList<String> vals = Resources.listEntries(trCombo.getSelectedValue(), strings[17]);
			vals.add(0, strings[18]);
			fileSelectCbx.setItems(vals);
			fileSelectCbx.setSelectedIndex(0);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Same pattern as refreshTargetList but for the stack card: the output family list is rebuilt
	 * from the scan family selection and reset to its leading entry.
	 */
	protected void refreshSequenceOptions()
	{
		try
		{
			ArrayList<String> vals = Resources.listEntries(scanFamilycombo.getSelectedValue(), strings[17]);
			vals.add(0, strings[18]);
			outputFamilyCombo.setItems(vals);
			outputFamilyCombo.setSelectedIndex(0);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Both family combos get the same list, and the dependent lists are refreshed afterwards so
	 * they match the new selections.
	 */
	protected void loadLists()
	{
		try
		{
			ArrayList<String> items = AppContext2.getInstance().getFamilyNames();

			scanFamilycombo.setItems(items);
			trCombo.setItems(items);

			refreshSequenceOptions();

			this.refreshTargetList();

		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	protected JComponent buildSequencePanel() 
	{

		try
		{

			BoxPanel total = new BoxPanel(Orientation.Vertical, 3, null);

			String header = strings[55];

			JLabel sep = new JLabel(header);

			sep.setBorder(BorderFactory.createRaisedBevelBorder());

			total.addComponent(sep, 0);
			total.addGap(12);

			total.addComponent(this.logic, 10);

			return total;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * Creates logic, the mapper, the diagram panel and the line setup before adding the five
	 * cards, because the basemap and sequence builders and later buildSectionsPanel rely on them.
	 */
	protected JComponent buildTabs()
	{

		try
		{
			AppContext2 ctx = AppContext2.getInstance();
			// The empty string literal forces string concatenation, so the path is the base
			// directory followed by strings[2] and strings[6] with no separator added.
			String title_id = ctx.getBaseDir() + "" + strings[2] + strings[6];

			this.logic = new ConfigHolder2(strings[1], Mode.Interactive);

			this.logic.load(title_id);

			this.session = this.logic.getMapper();

			this.grid = new InterpolationPanel();
			this.grid.getController().addListener(this);

			this.addLineSetup = new LineSetup(strings[3]);

			this.layout.addTab(IconType.Basemap, this.buildBasemapPanel(), strings[0]);

			this.layout.addTab(IconType.Stack, this.buildStackPanel(), strings[5]);

			this.layout.addTab(IconType.Sequence, this.buildSequencePanel(), strings[8]);

			this.layout.addTab(IconType.Diagram, this.grid, strings[7]);

			this.layout.addTab(IconType.Reflection, this.buildReflectionPanel(), strings[4]);

			this.layout.setPreferredSize(new Dimension(300, 500));
			return layout;

		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
		return null;
	}

	/**
	 * With reload true, each section reloads its data first; either way each chart is then given
	 * that section's data in slot 0, restyled, rescaled and redrawn. The map is rebuilt last,
	 * using the cached background layers.
	 */
	protected void updateSections(boolean reload)
	{
		try
		{
			if (reload)
			{
				for (int i = 0; i < infoPanels.size(); i++)
				{
					infoPanels.get(i).loadData();
					if (AppFlags.halted) break;
				}
			}
			for (int i = 0; i < infoPanels.size(); i++)
			{
				DataSet ds = infoPanels.get(i).data;

				infoPanels.get(i).chart.setData(0, ds);
				infoPanels.get(i).chart.setSpacing(SpacingMode.UniformSpacing);
				infoPanels.get(i).chart.setTraceStyle(Color.DARK_GRAY, 50.0);
				infoPanels.get(i).chart.rescale();
				infoPanels.get(i).chart.redraw();
				if (AppFlags.halted) break;
			}
			this.refreshMap(false);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Refuses to run until a project has been loaded into settingsStore. It then builds a
	 * ReflectionJob from the reflection card and a NodeSmoothingSolver named by the job name
	 * field.
	 */
	protected void runDiagram()
	{
		try
		{
			ReflectionJob job = new ReflectionJob();
			if (!this.settingsStore.isLoaded()) {
				JOptionPane.showMessageDialog(null, strings[59], strings[60], JOptionPane.ERROR_MESSAGE);
				return;
			}
			job.options = this.settingsStore;
			job.mapper = this.session;
			job.method = this.methodCombo.getSelectedIndex() + 1;
			// Index 0 is the leading entry that refreshTargetList inserts, so only a real file
			// choice sets useTarget.
			job.useTarget = this.fileSelectCbx.getSelectedIndex() >= 1;
			job.family = this.trCombo.getSelectedValue();
			job.target = this.fileSelectCbx.getSelectedValue();
			// Each numeric setting is read through FieldParser.parseInt with three per-field
			// constants; the window end and velocity interval use the same triple.
			job.stackWidth = FieldParser.parseInt(this.stackWidthTxt, 100, 80, 400);
			job.windowStart = FieldParser.parseInt(this.windowStartTxt, 0, 0, 5000);
			job.windowEnd = FieldParser.parseInt(this.windowEndTxt, 7000, 1000, 50000);
			job.velocityInterval = FieldParser.parseInt(this.velIntervalTxt, 7000, 1000, 50000);
			NodeSmoothingSolver worker = new NodeSmoothingSolver();
			worker.outputName = this.jobNameTxt.getText();

			AppContext2 ctx = AppContext2.getInstance();
			// Clearing first means the queue holds exactly the reflection job followed by the
			// solver, and they run in that order.
			ctx.getTaskManager().clearTasks();
			ctx.getTaskManager().addTask(job);
			ctx.getTaskManager().addTask(worker);
			ctx.runQueue();
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Packs the stack card fields and the repository selection into a StackJob and submits it
	 * through the context. This path does not use the clear-and-run task queue that runDiagram
	 * uses.
	 */
	protected void saveSettings()
	{
		try
		{
			StackJob g = new StackJob();
			g.mapper = this.session;
			g.selection = this.dbView.getSelectedName();
			g.name = this.nameTxt.getText();
			g.count = 1;
			g.span = FieldParser.parseInt(this.shotSpanTxt, 0, 0, 5000);
			g.gain = FieldParser.parseInt(this.gainTxt, 1000,300,5000);
			g.step = FieldParser.parseInt(this.shotStepTxt, 4,1,8);
			g.offset = FieldParser.parseInt(this.shotOffsetTxt, 0, 0, 5000);
			g.velocity = FieldParser.parseInt(this.velTxt, 7000, 1000, 50000);
			g.length = FieldParser.parseInt(this.shotLengthTxt, 25, 10, 80);
			g.count = FieldParser.parseInt(this.visualCountTxt, 1, 0, 5);

			AppContext2 ctx = AppContext2.getInstance();
			ctx.submit(g);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Rebuilds the preview map from scratch: background and point layers first, then each section
	 * layer that has a path, all at the same order value, and then fits the view to the result.
	 */
	protected void refreshMap(boolean load)
	{
		try
		{
			DisplayModel model = this.previewSec.getModel();
			model.clearLayers();
			model.clearOverlays();

			// Only a load refetches the two resource layers; otherwise the instances cached from
			// the last load are reused, and a layer that is null is simply left out.
			if (load)
			{
				this.bgLayer = Resources.getLayer(strings[53]);
				this.poiLayer = Resources.getLayer(strings[54]);
			}

			if (this.bgLayer != null)
			{
				model.addLayer(this.bgLayer, -9999);
			}

			if (this.poiLayer != null)
			{
				model.addLayer(this.poiLayer, -9999);
			}

			for (int j = 0; j < infoPanels.size(); j++)
			{
				if (infoPanels.get(j).layer.path != null)
				{
					model.addLayer(infoPanels.get(j).layer, -9999);
				}
				if (AppFlags.halted) break;
			}
			model.getLayerSettings().setType(LayerType.Basemap);

			model.fitBounds();
			model.refresh();

		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Switches settingsStore to the chosen zero-based stack index and forces every section to
	 * reload from it.
	 */
	protected void onStackChanged()
	{
		try
		{
			int i = stackSelector.getSelectedIndex();
			settingsStore.selectStack(i);
			for (SectionControl obj : infoPanels)
			{
				obj.data = null;
				if (AppFlags.halted) break;
			}
			this.updateSections(true);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Dispatches button clicks by source. Both refresh buttons reload the family lists.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		try
		{
			if (event.getSource() == applyStackButton)
			{
				this.onStackChanged();
			}
			else if (event.getSource() == refreshPreviewButton)
			{
				this.refreshMap(true);
			}
			else if (event.getSource() == reloadSrcbtn)
			{
				// When files exist, scanFiles already reloads the project; the following
				// updateSections(true) also reloads section data when the scan found nothing and
				// the reload was skipped.
				this.scanFiles();
				this.updateSections(true);
			}
			else if (event.getSource() == this.stackRefreshButton || event.getSource() == this.diagramRefreshButton)
			{
				this.loadLists();
			}
			else if (event.getSource() == this.runDiagramButton)
			{
				this.runDiagram();
			}
			else if (event.getSource() == this.saveLogBtn)
			{
				this.saveSettings();
			}
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	

	/**
	 * Filled once during class initialization, before any instance field initializer reads it.
	 */
	private static final String[] strings;
	static {
		String[] encoded = {
			"2!ws5\0210", "\021.ez!\003)w", "_", "\003%gb1\037.",
			"\"%bz=\0234my6", "#4eu3", "\021.ez!\003)w8 \035,", "4)eq*\021-",
			"#%uc=\036#a", "#%gb1\037.w", "</ss*P,m{1\004", "<)js",
			"#%gb1\037.$3<", "#/qd;\025`b\u007f4\025", "32ke+\034)js", "%0ts*P,m{1\004",
			"\"%bd=\003(${9\000", "^3ag", "X.kx=Y", "\0034eu3\003",
			"$)isxX-w?", "$2eu=", "@", "\002%bz=\0234my6",
			"\"%hy9\024", "@", "Ap4", "Bu",
			"Ap4&", "Gp4&", "1.ez!\003)w", "#4eu3P",
			">!is", "#4eu3P3ab,\031.ce", "#!rs", "4!pc5",
			"#4af", "$!vq=\004", "#4ed,", "#0ex",
			"<%jq,\030", "7!mx", "5.`", "6!i\u007f4\011",
			"3/qx,", "\"%bd=\003($z1\0034w", "=%p~7\024`!r", "\"5j6<\031!cd9\035",
			"=%p~7\024", ":/f66\021-a", "&%hy;\0314}61\0364ad.\021,", "\"%bz=\0234my6P$mw?\002!i",
			"#4eu3P7mr,\030", "\022!ws5\0210", "\000/m", " 2ku=\0033mx?P3ag-\025.gs",
			"#4eu3P3az=\0234my6", " )g}x\004(a6+\004!g}x\004/$e0\0377", "10tz!", ">/$e7\0052gsx\026)hsx\0313$z7\021$arv",
			"\"5j6<\031!cd9\035"
		};
		// The array literal holds 61 entries, so indexes 0 to 60 are the only valid ones.
		String[] params = new String[61];
		for (int off = 0; off < params.length; off++) {
			params[off] = decode(encoded[off]);
		}
		strings = params;
	}

	// XORs each character with a repeating five-value key; at least the first character is always processed
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		int i = 0;
		do {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 88;
			}
			chars[i] = (char) (c ^ key);
			++i;
		} while (i < chars.length);
		// Interning returns the canonical pooled instance for each decoded label.
		return new String(chars).intern();
	}
}
