/*
 * Vertical panel that runs a scan and lists its states in a single-selection table. The settings
 * grid holds a sample-size field, a shuffle checkbox, and a run button with a progress bar, and an
 * optional grid adds previous/next buttons. startRun parses the size, runs the scan with this
 * panel as progress listener, rebuilds the table and selects row 0. Selecting a row either only
 * fires a change (fireOnSelect) or loads that row's ScanState into currentItem through AppContext2
 * and then fires. The updating flag makes valueChanged ignore selection changes made in code.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RunPanel
  extends BoxPanel
  implements ActionListener, ListSelectionListener, Listener2
{

  protected ScanTableModel tableModel = new ScanTableModel(this);
  protected javax.swing.JTextField sizeField = new javax.swing.JTextField(labels[9]);
  protected javax.swing.JCheckBox shuffleCheck = new javax.swing.JCheckBox(labels[5]);
  protected javax.swing.JButton runButton = new javax.swing.JButton(labels[10]);
  protected javax.swing.JProgressBar progressBar = new javax.swing.JProgressBar();
  protected javax.swing.JButton nextButton = new javax.swing.JButton(labels[8]);
  protected javax.swing.JButton previousButton = new javax.swing.JButton(labels[6]);
  /**
   * Starts true, so valueChanged ignores every selection until startRun clears it.
   */
  protected boolean updating = true;
  /**
   * When true, selection only notifies listeners; when false, the panel itself loads the selected
   * state into currentItem.
   */
  protected boolean fireOnSelect = false;
  protected TableHolder selectionTable = new TableHolder();
  /**
   * The same DataSet instance is reloaded on each selection rather than replaced.
   */
  protected DataSet currentItem = new DataSet();
  protected ChangeNotifier changeHandler = new ChangeNotifier();

  private static final String[] labels = new String[] {
    decode("O0T%[T"),
    decode("C>S8PE:"),
    decode("T$S5["),
    decode("n7D?YA\"[9P"),
    decode("s5S8"),
    decode("s>G0XL3"),
    decode("p$W WO#A"),
    decode("s?H3"),
    decode("n3J\""),
    decode("\025f"),
    decode("r#\\"),
    decode("\010$S8ZO;\0229LD3@\u007f")
  };

  // labels are stored XOR-masked with a five-value repeating key
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 5) {
        case 0:
          mask = 32;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 50;
          break;
        case 3:
          mask = 86;
          break;
        default:
          mask = 62;
          break;
      }
      chars[n] = (char) (chars[n] ^ mask);
    }
    return new String(chars).intern();
  }

  public DataSet getCurrentItem()
  {
    return currentItem;
  }

  public ChangeNotifier getChangeHandler()
  {
    return changeHandler;
  }

  public RunPanel(boolean hasButtons, boolean notifyOnSelect) {
    super(Orientation.Vertical, 0, (String)null);

    try
    {
      fireOnSelect = notifyOnSelect;

      GridBuilder3 builder = addGrid(0, labels[4], 0);
      int x = 0;
      builder.addRow(x++, new javax.swing.JLabel(labels[7]), sizeField);

      builder.addRow(x++, shuffleCheck, new javax.swing.JLabel(labels[11]));
      builder.addRow(x++, runButton, progressBar);

      // The bar's minimum stays at its default of 0, so setProgress expects values from 0 to 100.
      progressBar.setMaximum(100);

      if (hasButtons)
      {
        GridBuilder3 nav = addGrid(0, labels[3], 0);

        x = 0;

        nav.addRow(x++, previousButton, nextButton);
        nextButton.addActionListener(this);
        previousButton.addActionListener(this);
      }

      runButton.addActionListener(this);

      // Single selection makes getSelectedRow name exactly one scan state.
      selectionTable.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      selectionTable.getTable().getSelectionModel().addListSelectionListener(this);

      selectionTable.getTable().setModel(tableModel);

      addComponent(selectionTable,10);
      FontUtil.applyFont(this, -2, null, true);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    try
    {
      // Checked before the source test so code-driven selection changes never reach the handling
      // below.
      if (updating) {
        return;
      }
      if (e.getSource() != selectionTable.getTable().getSelectionModel())
      {
        return;
      }if (updating)
        return;
      // In fireOnSelect mode the change is fired and the method returns, unless General.checkFlag
      // is nonzero; even then refreshCurrent returns at once, so no loading happens in this mode.
      if (fireOnSelect) {
        changeHandler.fireChange(this, null);
        if (General.checkFlag == 0) return;

      }

      refreshCurrent();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void refreshCurrent()
  {
    try {
      // In fireOnSelect mode loading is left to listeners, which can call loadItem with their own
      // DataSet.
      if (fireOnSelect) return;
      loadItem(currentItem, true);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void loadItem(DataSet item, boolean notifyChange)
  {
    try
    {
      int row = selectionTable.getTable().getSelectedRow();
      int iterations = tableModel.scan.states.size();

      // The item is deactivated before the range check, so with no selection (row -1) or a row
      // past the state list it stays inactive and no change fires.
      item.setActive(false);

      if ((row < 0) || (row >= iterations)) return;
      ScanState iterationState = tableModel.scan.states.get(row);

      AppContext2 context = AppContext2.getInstance();

      // The row's ScanState supplies the indices and position that AppContext2 loads into the
      // item.
      context.loadDataSet(item, iterationState.indices, iterationState.position, false);

      item.configure(0, labels[2], labels[0], labels[2], labels[1]);

      if (notifyChange) {
        changeHandler.fireChange(this, null);
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void setProgress(double value)
  {
    try {
      // The cast truncates, so 42.9 shows as 42.
      progressBar.setValue((int)value);
      // startRun runs on the event thread from the button click, so an ordinary repaint would wait
      // until the run ended; painting immediately shows progress during it.
      progressBar.paintImmediately(0, 0, 600, 30);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void onMessage(String message)
  {
  }

  public void startRun() {
    try {
      // Suppresses selection handling while the table model is rebuilt.
      updating = true;

      int samples = 0;
      // The parsed value is the number of samples passed to the scan run.
      samples = FieldParser.parseInt(sizeField, 50, 10, 1000);

      tableModel.scan.shuffle = shuffleCheck.isSelected();
      tableModel.scan.run(this, samples);
      progressBar.setValue(0);
      tableModel.fireTableStructureChanged();
      progressBar.setValue(0);
      tableModel.fireTableStructureChanged();
      // With zero states this call throws; the exception is logged and updating stays true.
      selectionTable.getTable().setRowSelectionInterval(0, 0);

      // The selection event for row 0 was suppressed, so the first state is loaded explicitly
      // here.
      updating = false;
      refreshCurrent();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void selectNext(boolean loadData) {
    try {
      int count = tableModel.scan.states.size();

      if (count < 1) return;

      int index = selectionTable.getTable().getSelectedRow();

      // With count 5, index 4 returns here, while no selection (index -1) moves to row 0.
      if (index >= count - 1) return;

      // Guards the programmatic selection; loading then depends only on loadData.
      updating = true;

      selectionTable.getTable().setRowSelectionInterval(index + 1, index + 1);

      updating = false;
      if (loadData)
        refreshCurrent();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void selectPrevious(boolean loadData) {
    try {
      int count = tableModel.scan.states.size();

      if (count < 1) return;

      int index = selectionTable.getTable().getSelectedRow();

      // Covers both row 0 and no selection (index -1).
      if (index < 1) return;

      updating = true;

      selectionTable.getTable().setRowSelectionInterval(index - 1, index - 1);

      updating = false;
      if (loadData)
        refreshCurrent();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try
    {
      // The navigation buttons always request a data reload.
      if (e.getSource() == runButton) startRun();
      else if (e.getSource() == previousButton) selectPrevious(true);
      else if (e.getSource() == nextButton) selectNext(true);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
}
