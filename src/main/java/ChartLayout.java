/*
 * Groups the panels, labels and tools of one chart view and coordinates them. setModel hands one
 * DataSet to the zoom, ruler, scroll and toolbar components. hideAll and updateVisibility switch
 * the main panels on and off together. topPanel, sidePanel and canvas are not created here, so
 * topPanel and sidePanel must be assigned before either visibility method runs.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ChartLayout
{
  public DisplayModel topPanel;
  public BottomPanel bottomPanel = new BottomPanel();
  public RangeScrollBar sidePanel;
  public ViewTransform canvas;
  public RulerPanel rulerPanel = new RulerPanel();
  public ZoomPanel zoomPanel = new ZoomPanel();
  /**
   * The label text and both title strings come from the decoded lookupStrings table; alignment 0
   * is SwingConstants.CENTER.
   */
  public JLabel titleLabel = new JLabel(lookupStrings[1], 0);
  public JComponent contentComponent = null;
  public RectangleSelectTool layout = new RectangleSelectTool();
  public HeaderType headerType = HeaderType.TraceHeader;
  public String titleText = lookupStrings[0];
  public String subtitleText = lookupStrings[2];
  public int columnCount = 0;
  public int rowCount = 0;
  public int selectedIndex = 0;
  public ScrollPanel scrollPanel = new ScrollPanel();
  public Toolbar toolbar = new Toolbar();
  public CellState statusBar = new CellState();
  public AxisRange listeners = new AxisRange();
  /**
   * This field is set by setModel even when a later component rejects the model.
   */
  protected DataSet model;

  public ChartLayout()
  {
    int guard = Document3.guard;
    if (guard != 0) {
      AppContext2.guard++;
    }
  }

  /**
   * The field is stored first, then each component in turn. An exception stops the chain and is
   * only logged, so components after the failing one keep their old model.
   */
  public void setModel(DataSet model)
  {
    try {
      this.model = model;
      this.zoomPanel.setModel(model);
      this.rulerPanel.setModel(model);

      this.scrollPanel.setModel(model);
      this.toolbar.setModel(model); } catch (Exception ex) { ErrorLogger.log(ex); } } 
  public DataSet getModel() {
    return this.model;
  }

  public void hideAll()
  {
    this.topPanel.setVisible(false);
    this.titleLabel.setVisible(false);
    this.zoomPanel.setVisible(false);

    this.rulerPanel.setVisible(false);

    this.sidePanel.setVisible(false);
    this.bottomPanel.setVisible(false);
  }

  /**
   * Every panel is hidden when showLayout is false; otherwise each optional panel follows its own
   * flag. The ruler also needs data and at least one trace, so dataPresent true with
   * numberOfTraces 0 still hides it.
   */
  public void updateVisibility(boolean showLayout, int numberOfTraces, boolean dataPresent, boolean dashboardVisible, boolean pluginsVisible, boolean infoVisible) {
    int guard = Document3.guard;
    this.topPanel.setVisible(showLayout);
    this.titleLabel.setVisible(showLayout && infoVisible);
    this.zoomPanel.setVisible(showLayout && dashboardVisible);

    this.rulerPanel.setVisible(showLayout && dataPresent && (numberOfTraces >= 1));

    this.sidePanel.setVisible(showLayout);
    this.bottomPanel.setVisible(showLayout && pluginsVisible);
    if (AppContext2.guard != 0) {
      guard++;
      Document3.guard = guard;
    }
  }
  private static final String[] lookupStrings;

  static {
    String[] encoded = { "\\g\012pd", "K}\012aul", "Q`Kfqkn" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;
      // each character is XOR-ed with a key that repeats every five positions
      do {
        int key;
        switch (k % 5) {
        case 0:
          key = 31;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 107;
          break;
        case 3:
          key = 2;
          break;
        default:
          key = 16;
          break;
        }
        chars[k] = (char) (chars[k] ^ key);
        k++;
      } while (k < chars.length);
      decoded[n] = new String(chars).intern();
    }
    lookupStrings = decoded;
  }
}
