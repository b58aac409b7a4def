/*
 * A Swing panel that reads fixed-size binary records from each file in the model's selection and
 * decodes them through the shared header format. It feeds them in batches to two statistics
 * trackers, whose rows and results fill four tables and a two-layer scatter plot. The run button
 * calls runAnalysis, which first opens every selected file to total the record count, then calls
 * processFile for each file until the two trackers together hold 100000 entries or the stop flag
 * is set. A preview tab lists the selection in a combo box, and choosing an entry opens that file
 * in the preview panel. Changes to the header format reach onChange, which re-checks readiness
 * through isOpen and updates the status label.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class ReportPanel
  extends BoxPanel
  implements ViewContainer, ActionListener, ChangeListener2, ItemListener
{
  /**
   * Shared model: its headerFormat decodes every record, and its selection supplies the file names
   * for the analysis and the preview.
   */
  protected DataModel model;
  protected ChangeNotifier notifier = new ChangeNotifier();
  protected FileListPanel fileListPanel;
  protected Candidate candidate = new Candidate();
  protected JLabel statusLabel = new JLabel(" ", 0);
  protected JLabel messageLabel = new JLabel(" ");
  protected JButton runButton;
  protected JProgressBar progressBar = new JProgressBar();
  protected JLabel resultLabel = new JLabel("", 0);
  protected JRadioButton allRadio = new JRadioButton(STRINGS[7]);
  protected JRadioButton limitRadio = new JRadioButton(STRINGS[6]);
  protected ButtonGroup radioGroup = new ButtonGroup();
  protected JTextField limitField = new JTextField(STRINGS[0]);
  protected JTable firstDataTable = new JTable();
  protected JTable secondDataTable = new JTable();
  protected DataTable firstData;
  protected StatsTracker firstStats;
  protected DataTable secondData;
  protected StatsTracker secondStats;
  /**
   * Records handled so far across all files of one run, compared against totalCount, the sum of
   * record counts of all opened files, to drive the progress bar.
   */
  protected long processedCount = 0L;
  protected long totalCount = 0L;
  protected JTable firstStatsTable = new JTable();
  protected JTable secondStatsTable = new JTable();
  protected ViewPanel2 plotPanel;
  protected PreviewPanel previewPanel;
  protected JButton reloadButton;
  protected JComboBox<String> fileCombo = new JComboBox<>();
  /**
   * Maximum records read per file; runAnalysis resets it on every run and lowers it from
   * limitField when limitRadio is selected.
   */
  protected int limit = 1000000000;
  /**
   * Display texts filled by the static initializer below and picked by index wherever a label, tab
   * or message needs one.
   */
  private static final String[] STRINGS;
  
  /**
   * Turns the header format off and registers this panel as its listener, so format changes arrive
   * in onChange. It then builds the file list, analysis and preview tabs above a red status row.
   * Any exception is logged and leaves the panel partly built.
   */
  public ReportPanel(DataModel model)
  {
    super(Orientation.Vertical, 3, null);
    try
    {
      this.model = model;
      this.model.headerFormat.enabled = false;
      this.model.headerFormat.getNotifier().addListener(this);
      this.fileListPanel = new FileListPanel(this.candidate, this.model.headerFormat);
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(STRINGS[3], this.fileListPanel);
      tabs.addTab(STRINGS[2], createAnalysisTab());
      BoxPanel previewTab = BoxPanel.create(0, null);
      BoxPanel previewRow = previewTab.addPanel(3, null, 0);
      this.reloadButton = previewRow.addButton(STRINGS[1], this, 0);
      previewRow.addComponent(this.fileCombo, 10);
      this.fileCombo.addItemListener(this);
      // The preview panel gets its own empty Candidate, separate from the one shared with the file
      // list panel, until a combo selection replaces it.
      this.previewPanel = new PreviewPanel(new Candidate(), this.model.headerFormat);
      previewTab.addComponent(this.previewPanel, 10);
      tabs.addTab(STRINGS[4], previewTab);
      addComponent(tabs, 10);
      BoxPanel statusRow = addPanel(0, null, 0);
      statusRow.addComponent(this.statusLabel, 10);
      FontUtil.applyFontOffset(this.statusLabel, 3);
      this.statusLabel.setForeground(Color.red);
      this.statusLabel.setText(STRINGS[5]);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Builds the control row and five result subtabs. It returns null if building fails, and the
   * constructor then adds that null as the analysis tab.
   */
  protected JComponent createAnalysisTab()
  {
    try
    {
      BoxPanel analysisTab = BoxPanel.create(0, null);
      BoxPanel controlRow = analysisTab.addPanel(3, null, 0);
      this.radioGroup.add(this.allRadio);
      this.radioGroup.add(this.limitRadio);
      controlRow.addComponent(this.allRadio, 0);
      controlRow.addComponent(this.limitRadio, 0);
      controlRow.addComponent(this.limitField, 2);
      // The limit mode is preselected, so a run reads at most the limitField value per file unless
      // the user picks allRadio.
      this.limitRadio.setSelected(true);
      this.runButton = controlRow.addButton(STRINGS[10], this, 0);
      controlRow.addComponent(this.progressBar, 4);
      controlRow.addComponent(this.resultLabel, 12);
      // The 0 to 1000 range matches processFile's progress value, which is processed records per
      // thousand of totalCount.
      this.progressBar.setMaximum(1000);
      this.progressBar.setMinimum(0);
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab(STRINGS[11], new JScrollPane(this.firstDataTable));
      this.firstDataTable.setGridColor(Color.black);
      this.firstDataTable.setShowGrid(true);
      tabs.addTab(STRINGS[12], new JScrollPane(this.secondDataTable));
      this.secondDataTable.setGridColor(Color.black);
      this.secondDataTable.setShowGrid(true);
      tabs.addTab(STRINGS[13], new JScrollPane(this.firstStatsTable));
      this.firstStatsTable.setGridColor(Color.black);
      this.firstStatsTable.setShowGrid(true);
      tabs.addTab(STRINGS[9], new JScrollPane(this.secondStatsTable));
      this.secondStatsTable.setGridColor(Color.black);
      this.secondStatsTable.setShowGrid(true);
      this.plotPanel = new ViewPanel2(false);
      this.plotPanel.setZoomEnabled(true, true);
      tabs.addTab(STRINGS[8], this.plotPanel);
      analysisTab.addComponent(tabs, 10);
      return analysisTab;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      return null;
    }
  }
  
  /**
   * Refills the combo box from the model's selection. With an empty selection, the preview is
   * reset to an empty Candidate and the combo stays empty. Adding and selecting items can fire
   * item events, which itemStateChanged turns into opening the selected file for preview.
   */
  protected void reloadFiles()
  {
    try
    {
      this.fileCombo.removeAllItems();
      if (this.model.selection.size() < 1)
      {
        this.previewPanel.setCandidate(new Candidate());
        return;
      }
      for (String fileName : this.model.selection)
      {
        this.fileCombo.addItem(fileName);
        // A set stop flag ends the listing early, keeping only the names added so far.
        if (DataModel.stopFlag != 0) {
          break;
        }
      }
      this.fileCombo.setSelectedIndex(0);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  protected void runAnalysis()
  {
    try
    {
      // Tables are blanked first so stale results are not shown while the new run is in progress.
      this.firstDataTable.setModel(new DefaultTableModel());
      this.secondDataTable.setModel(new DefaultTableModel());
      this.firstStatsTable.setModel(new DefaultTableModel());
      this.secondStatsTable.setModel(new DefaultTableModel());
      this.progressBar.setValue(0);
      // Each run gets fresh tables and trackers, and each tracker is built around the table it
      // belongs to.
      this.firstData = new DefaultGridModel();
      this.firstData.setName(STRINGS[15]);
      this.firstStats = new StatsTracker(this.firstData);
      this.secondData = new DefaultGridModel();
      this.secondData.setName(STRINGS[14]);
      this.secondStats = new StatsTracker(this.secondData);
      ArrayList<Candidate> candidates = new ArrayList<>();
      this.totalCount = 0L;
      this.processedCount = 0L;
      this.resultLabel.setForeground(Color.red);
      // Every file is opened before any is read. One file that fails to open, or a set stop flag,
      // ends the whole run with that file name in the result label and no records processed.
      for (String fileName : this.model.selection)
      {
        Candidate fileCandidate = new Candidate();
        fileCandidate.open(fileName);
        if (!fileCandidate.isOpen())
        {
          this.resultLabel.setText(fileName + STRINGS[18]);
          return;
        }
        candidates.add(fileCandidate);
        this.totalCount += fileCandidate.getRecordCount();
        if (DataModel.stopFlag != 0)
        {
          this.resultLabel.setText(fileName + STRINGS[18]);
          return;
        }
      }
      // processFile reads min(recordCount, limit) records per file. For example, a limit of 5000
      // on a 12000-record file reads records 0 to 4999 in batches of 2000, 2000 and 1000.
      this.limit = 1000000000;
      if (this.limitRadio.isSelected()) {
        this.limit = FieldParser.parseInt(this.limitField, 100000, 1000, 1000000000);
      }
      long count = 0L;
      for (Candidate fileCandidate : candidates)
      {
        // The 100000 cap on the trackers' combined count is checked before each file; once it is
        // reached, the remaining files are skipped, and processFile also checks the cap after
        // every batch.
        count = this.secondStats.getCount() + this.firstStats.getCount();
        if (count < 100000L) {
          processFile(fileCandidate);
        }
        if (DataModel.stopFlag != 0) {
          break;
        }
      }
      this.progressBar.setValue(0);
      count = this.secondStats.getCount() + this.firstStats.getCount();
      // A blue summary showing both tables' row counts and totalCount, cast to int, appears only
      // when the trackers counted nothing. A nonzero count or a set stop flag shows the red
      // message instead.
      if (count < 1L)
      {
        this.resultLabel.setForeground(Color.blue);
        this.resultLabel.setText(String.format(STRINGS[16], new Object[] { Integer.valueOf(this.firstData.getRowCount()), Integer.valueOf(this.secondData.getRowCount()), Integer.valueOf((int)this.totalCount) }));
      }
      if ((count >= 1L) || (DataModel.stopFlag != 0))
      {
        this.resultLabel.setForeground(Color.red);
        this.resultLabel.setText(STRINGS[17]);
      }
      // Results are attached even after an early stop, so whatever was gathered up to that point
      // is shown.
      this.firstDataTable.setModel(new ListTableModel(this.firstData));
      this.secondDataTable.setModel(new ListTableModel(this.secondData));
      this.firstStatsTable.setModel(new ListTableModel(this.firstStats.getResults()));
      this.secondStatsTable.setModel(new ListTableModel(this.secondStats.getResults()));
      updatePlots();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Rebuilds the plot as two marker layers over the same x and y field names: secondData as size-3
   * plus signs and firstData as size-3 crosses. Building the layers and refreshing run in separate
   * try blocks, so the plot kind is set and refreshed even if building a layer fails.
   */
  protected void updatePlots()
  {
    try
    {
      this.plotPanel.getModel().clearLayers();
      this.plotPanel.setTitle(STRINGS[25]);
      MapLayer plusLayer = new MapLayer();
      plusLayer.setTable(this.secondData);
      plusLayer.setName(STRINGS[25]);
      plusLayer.markersVisible = true;
      plusLayer.markerSize = 3;
      plusLayer.markerShape = MarkerShape.Plus;
      plusLayer.setXField(STRINGS[26]);
      plusLayer.setYField(STRINGS[27]);
      this.plotPanel.getModel().addLayer(plusLayer, -9999);
      MapLayer crossLayer = new MapLayer();
      crossLayer.setTable(this.firstData);
      crossLayer.setName(STRINGS[25]);
      crossLayer.markersVisible = true;
      crossLayer.markerSize = 3;
      crossLayer.markerShape = MarkerShape.X;
      crossLayer.setXField(STRINGS[26]);
      crossLayer.setYField(STRINGS[27]);
      this.plotPanel.getModel().addLayer(crossLayer, -9999);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
    try
    {
      this.plotPanel.getModel().kind = LayerKind.Map.ordinal();
      this.plotPanel.getModel().refresh();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Reads one file in batches of 2000 records into a DataSet that is reused for every batch. It
   * decodes each record through the header format, runs both CurveSolver passes on the batch, and
   * hands the batch to both trackers.
   */
  protected void processFile(Candidate fileCandidate)
  {
    try
    {
      DataSet dataSet = new DataSet();
      this.model.headerFormat.configure(dataSet.getSchema());
      int batchSize = 2000;
      int start = 0;
      int recordSize = fileCandidate.getRecordSize();
      // The buffer holds one full batch, and its byte order comes from the file's header so
      // multi-byte values decode correctly.
      ByteBuffer buffer = ByteBuffers.allocate(0, recordSize * batchSize);
      buffer.order(fileCandidate.getHeader().byteOrder);
      RandomAccessFile file = new RandomAccessFile(fileCandidate.getPath(), "r");
      long count = this.secondStats.getCount() + this.firstStats.getCount();
      int end = Math.min(fileCandidate.getRecordCount(), this.limit);
      while ((start < end) && (count < 100000L))
      {
        // This clamps the final batch: with start 4000 and end 5000, last is 4999 and batchCount
        // is 1000.
        int last = Math.min(start + batchSize - 1, end - 1);
        int batchCount = last - start + 1;
        // Clearing the previous batch's records means each tracker sees every record exactly once.
        dataSet.reset(true);
        if (batchCount >= 1)
        {
          // Records begin at byte 3600.
          file.seek(3600 + start * (long)recordSize);
          int byteCount = batchCount * fileCandidate.getRecordSize();
          file.read(buffer.array(), 0, byteCount);
          // Each record is decoded from its own slice, starting at index times recordSize in the
          // buffer. A stop flag ends decoding, but the records added so far are still solved and
          // tracked.
          for (int index = 0; index < batchCount; index++)
          {
            Record record = dataSet.addRecord();
            int offset = index * fileCandidate.getRecordSize();
            this.model.headerFormat.decode(buffer, offset, record.getValues());
            if (DataModel.stopFlag != 0) {
              break;
            }
          }
          // Both solves run on the whole batch with different output field names and final
          // argument, before either tracker processes it.
          CurveSolver.solve(dataSet, STRINGS[22], STRINGS[23], 0, 1, 0);
          CurveSolver.solve(dataSet, STRINGS[22], STRINGS[24], 0, 1, 1);
          this.firstStats.process(dataSet);
          this.secondStats.process(dataSet);
          // The count is refreshed after every batch so the loop ends as soon as the two trackers
          // together reach 100000.
          count = this.secondStats.getCount() + this.firstStats.getCount();
        }
        this.processedCount += dataSet.getRecordCount();
        // totalCount cannot be zero here, because it already includes this file's record count,
        // which is greater than start. For example, 3000 processed of 12000 gives 250, so the bar
        // is a quarter full.
        double progress = 1000.0D * this.processedCount / this.totalCount;
        this.progressBar.setValue((int)progress);
        // The work runs on the thread that delivered the button event, so the bar is painted at
        // once; an ordinary repaint request would wait until the run finished.
        this.progressBar.paintImmediately(0, 0, 1000, 40);
        start += batchSize;
        if (DataModel.stopFlag != 0) {
          break;
        }
      }
      file.close();
      System.gc();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Any item event from fileCombo, whether selection or deselection, opens the currently selected
   * name in a new Candidate and shows it in the preview.
   */
  @Override
  public void itemStateChanged(ItemEvent event)
  {
    try
    {
      if (event.getSource() != this.fileCombo) {
        return;
      }
      // Events fired while the combo is empty, such as during removeAllItems, are ignored.
      if (this.fileCombo.getItemCount() < 1) {
        return;
      }
      String fileName = (String)this.fileCombo.getSelectedItem();
      Candidate fileCandidate = new Candidate();
      fileCandidate.open(fileName);
      this.previewPanel.setCandidate(fileCandidate);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Only the label updates from isOpen matter here; its result is discarded.
   */
  public void onChange(Object source, Object value)
  {
    try
    {
      isOpen();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  @Override
  public void close() {}
  
  @Override
  public ChangeNotifier getHandler()
  {
    return this.notifier;
  }
  
  /**
   * Reports whether an analysis can run and shows why on the labels. An undefined format gives red
   * text and false. A complete format with no stop flag gives blue text and true. Anything else,
   * including a complete format while stopped, ends on red text and false.
   */
  @Override
  public boolean isOpen()
  {
    try
    {
      this.statusLabel.setText("");
      if (!this.model.headerFormat.isDefined())
      {
        this.messageLabel.setForeground(Color.red);
        this.messageLabel.setText(STRINGS[21]);
        this.statusLabel.setForeground(Color.red);
        this.statusLabel.setText(STRINGS[21]);
        return false;
      }
      this.messageLabel.setText(" ");
      if (this.model.headerFormat.isComplete())
      {
        this.statusLabel.setForeground(Color.blue);
        this.statusLabel.setText(STRINGS[20]);
        if (DataModel.stopFlag == 0) {
          return true;
        }
      }
      this.statusLabel.setForeground(Color.red);
      this.statusLabel.setText(STRINGS[19]);
      return false;
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      return false;
    }
  }
  
  @Override
  public void open() {}
  
  @Override
  public void refresh()
  {
    try
    {
      isOpen();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * Dispatches on the event source; both actions run to completion before this returns.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      if (event.getSource() == this.reloadButton) {
        reloadFiles();
      } else if (event.getSource() == this.runButton) {
        runAnalysis();
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  // Decodes the UI texts.
  static
  {
    String[] encoded = { "/[Ab5.", "L\016\035=dz", "_\005\020>|m\002\002", "V\016\0206`lK\027;`r\017\002", "N\031\024$l{\034", "V\016\0206`lK\027=ws\012\005rkq\037Q1m{\010\0327a", "R\002\034;q", "_\007\035rw{\010\036 am", "N\007\036&", "M\037\024\"%}\003\020<b{K\002&dj\030", "L\036\037", "Y\012\001!", "M\037\024\"%}\003\020<b{\030", "Y\012\001rvj\012\005!", "M\037\024\"%}\003\020<b{", "Y\012\001", "P\004\005:lp\014Q4jk\005\025h%;\017Q5dn\030]r zK\002&`nK\022:dp\014\024!%w\005Qwa>\031\0241jl\017\002", "N\031\0360i{\006\002rcq\036\0376%6\004\003riw\006\030&%l\016\0201m{\017Xh%m\016\024rqv\016Q&d|\007\024!", ">\010\020<kq\037Q0`>\031\0243a", "V\016\0206`lK\027=ws\012\005rlp\010\036?ur\016\0057", "V\016\0206`lK\027=ws\012\005rfq\006\001>`j\016", "V\016\0206`lK\027=ws\012\005rkq\037Q6`x\002\0377a", "}\003\0241n", "Y\012\001", "M\037\024\"%}\003\020<b{", "N\031\0360i{\006\002", "f", "g" };
    String[] decoded = new String[28];
    // decoded has one slot for each of the 28 encoded entries. Each character is XORed with one of
    // five key characters chosen by its position modulo 5.
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int length = chars.length;
      int i = 0;
      do
      {
        char key;
        switch (i % 5)
        {
        case 0: 
          key = '\036';
          break;
        case 1: 
          key = 'k';
          break;
        case 2: 
          key = 'q';
          break;
        case 3: 
          key = 'R';
          break;
        default: 
          key = '\005';
        }
        chars[i] = ((char)(chars[i] ^ key));
        i++;
      } while (i < length);
      decoded[index] = new String(chars).intern();
    }
    STRINGS = decoded;
  }
}
