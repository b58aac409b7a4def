/**
 * Holds the working state of a multiple-pick panel for its owning BasicPickWidget_MultiplePanel.
 * Every instance gets fresh objects: three empty DataSets, left and right PickPanels, a PickIndex,
 * Trackers built with 1 and 2, and a MouseTrackTool. sorter and renderer start null.
 */
public class MultiplePickModel 
{
	public int selectedIndex;
	
	public DataSet primaryStore;
	public DataSet secondaryStore;
	public DataSet tertiaryStore;

	public PickPanel leftPanel;
	public PickPanel rightPanel;
	public PickIndex pickIndex;

	public Tracker singleModel;
	public MouseTrackTool selectionStore;

	public Tracker multipleModel;

	public ConfigHolder2 sorter;	
	public GatherMapper renderer;

	final BasicPickWidget_MultiplePanel panel;

	protected MultiplePickModel( BasicPickWidget_MultiplePanel panel)
	{
		this.panel = panel;

		selectedIndex = -9999;

		primaryStore = new DataSet();
		secondaryStore = new DataSet();
		tertiaryStore = new DataSet();

		leftPanel = new PickPanel();
		rightPanel = new PickPanel( true);
		pickIndex = new PickIndex();
		singleModel = new Tracker( 1);
		selectionStore = new MouseTrackTool();
		multipleModel =  new Tracker( 2);

		// AppContext2.counter rises once per construction, but only while Settings.flag is
		// non-zero.
		if ( Settings.flag != 0 )
		{
			++ AppContext2.counter;
		} // if

	} // constructor
	
} // class
