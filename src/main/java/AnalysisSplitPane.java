import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
* The analysis frame.
*/
public class AnalysisSplitPane extends JSplitPane implements ActionListener, ChangeListener2, ItemListener, DescribedItem, TooltipItem, Described {

  /** Collected statistics. */
  Statistics statistics = new Statistics(3);
  /** Displayed data value. */
  protected JLabel meanLabel = new JLabel("", JLabel.RIGHT);
  /** Displayed data value. */
  protected JLabel minLabel = new JLabel("", JLabel.RIGHT);
  /** Displayed data value. */
  protected JLabel maxLabel = new JLabel("", JLabel.RIGHT);
  /** Displayed data value. */
  protected JLabel stdDevLabel = new JLabel("", JLabel.RIGHT);

  /**
   * Title, unit and symbol come from the decoded TEXT table. Unit and symbol share one entry.
   */
  @Override
  public String getTitle() {return TEXT[9];}
  
  @Override
  public String getUnit() {return TEXT[7];}

  @Override
  public String getSymbol() {return TEXT[7];}

  @Override
  public boolean isAvailable() {return true;}

  /**
  * Default constructor.
  */
  public AnalysisSplitPane() {
    // A failure while building the panes is logged. The split then keeps whichever sides were
    // already set.
    super(JSplitPane.HORIZONTAL_SPLIT);
    try {
      // Prints a TEXT entry to standard output every time one of these is built.
      System.out.println(TEXT[10]);
      setLeftComponent(createLeftPane());
      setRightComponent(createRightPane());
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
    } /* catch */
  } /* constructor */
  
  /**
  * Set up the left component.
  * @return the created component
  */
  protected JComponent createLeftPane() {
    try {
      JTabbedPane tabbedPane = new JTabbedPane();
      tabbedPane.addTab(TEXT[8], createStatsPanel());
      return tabbedPane;
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
      // On failure the split gets null as its left component.
      return null;
    } /* catch */
  } /* createLeftPane */
  
  /**
  * Set up the right component.
  * @return the created component
  */
  protected JComponent createRightPane() {
    try {
      JTabbedPane tabbedPane = new JTabbedPane();
      return tabbedPane;
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
      return null;
    } /* catch */
  } /* createRightPane */
  
  /**
  * Create the statistics summary popup.
  * @return the created panel
  */
  protected JComponent createStatsPanel() {
    try {
    
      BoxPanel box = BoxPanel.create(0, null);
      box.addPanel(0, TEXT[6], 0);
      // With no data set the loop is skipped, and the labels show the statistics as they stand.
      DataSet data = AppContext2.getInstance().getDataSet();
      for (int r = 0; data != null && r < data.size(); r++) {
        // Each record's samples are copied into an array sized to its series length before they
        // are added.
        float[] v = new float[data.getRecord(r).getSeries().getLength()];
        data.getRecord(r).getSeries().copyTo(v);
        for (float x : v) statistics.add(x);
      }
      // Samples add to the statistics already collected. Nothing here clears them first.
      meanLabel.setText(Double.toString(statistics.getMean()));
      minLabel.setText(Double.toString(statistics.getMin()));
      maxLabel.setText(Double.toString(statistics.getMax()));
      stdDevLabel.setText(Double.toString(statistics.getStdDev()));
      
      // The grid rows are mean, min, max and standard deviation, in that order.
      GridBuilder3 gb = box.addGrid(0, TEXT[5], 0);
      int y = 0;
      gb.addRow(y++, new JLabel(TEXT[2]), meanLabel);
      gb.addRow(y++, new JLabel(TEXT[1]), minLabel);
      gb.addRow(y++, new JLabel(TEXT[4]), maxLabel);
      gb.addRow(y++, new JLabel(TEXT[3]), stdDevLabel);
      JLabel names = new JLabel(TEXT[0], JLabel.CENTER);
      names.setForeground(Color.blue);
      names.setBorder(BorderFactory.createRaisedBevelBorder());  
      box.addComponent(names, 0);      

      return box;
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
      return null;
    } /* catch */
  } /* createStatsPanel */

  /*
  * Implementation of ActionListener.
  */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Every action goes to Controller.handleAction, whatever its source. Errors are logged, not
      // thrown.
      Controller.handleAction();
    } /* try */ catch (Exception x) {
      ErrorLogger.log(x);
    } /* catch */
  } /* actionPerformed */

  /*
  * Implementation of ItemListener.
  */
  
  @Override
  public void itemStateChanged(ItemEvent e) {
  } /* itemStateChanged */
  
  public void onChange(Object eventSource, Object eventCode) {
  } /* update */

  public void handleEvent(EventType eventType, Object eventSource, Object eventCode) {
  } /* handleEvent */
  
  @Override
  public void report(PopupButton eventSource, String eventCode) {
  } /* report */

  public static boolean enabled = false;

  /** Encoded text constants. */
  private static final String[] TEXT = {
    decode("\u007fn(\033\016_n \014\024\014u/O\023D\u007fi\014\022^h,\001\023\014~(\033\006"), decode("as'"), decode("a\u007f(\001"), decode("\u007fn-O\003Il"), decode("a{1"), decode("z{%\032\002_"),
    decode("\u007fo$\002\006^c"), decode("\001"), decode("\u007fn(\033\016_n \014\024"), decode("mt(\003\036_s:"), decode("mt(\003\036_s:O\001^{$\012")
  };

  /**
  * Decode an encoded string constant.
  * @param text the encoded text
  * @return the decoded text
  */
  private static String decode(String text) {
    // XORs each character with a key that repeats every five characters. An empty text comes back
    // empty.
    char[] chars = text.toCharArray();
    for (int index=0; index<chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0: mask = 44; break;
        case 1: mask = 26; break;
        case 2: mask = 73; break;
        case 3: mask = 111; break;
        default: mask = 103; break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    } /* for index */
    // Interned, so equal decoded texts share one instance.
    return new String(chars).intern();
  } /* decode */
  
} /* class AnalysisSplitPane */
