/*
 * A panel that shows a chart above a row with a clear button, a fixed-range checkbox and min and
 * max fields for pinning the chart's viewport range. Edits and clearing change the ChartRange
 * returned by the chart's viewport, repaint the chart and tell the owner through notifyOwner.
 * accept copies the viewport's current bounds into the fields. The owner is held only weakly, so
 * this panel does not keep it alive, and notifications stop once it is collected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class ResultsChartDialog
  extends BoxPanel
  implements ValueSink, ActionListener
{
  /**
   * Stays null when no owner is given, in which case notifyOwner does nothing.
   */
  protected WeakReference<Callback2> ownerRef;
  protected ChartPanel chart;
  protected JButton clearButton;
  protected JTextField maxField = new JTextField(" ");
  protected JTextField minField = new JTextField(" ");
  protected JCheckBox fixedRangeBox = new JCheckBox(CHECKBOX_TEXT);
  private static final String CHECKBOX_TEXT;
  
  public ResultsChartDialog(Callback2 owner)
  {
    super(Orientation.Vertical, 0, null);
    try
    {
      if (owner != null) {
        this.ownerRef = new WeakReference<>(owner);
      }
      // The chart receives this panel as its ValueSink argument.
      this.chart = new ChartPanel(this);
      addComponent(this.chart, 10);
      BoxPanel row = addPanel(Orientation.Horizontal, 0, null, 0);
      this.clearButton = ButtonFactory.createButton(row, IconType.ClearDead, this);
      row.addComponent(this.clearButton, 0);
      row.addComponent(this.fixedRangeBox, 0);
      row.addComponent(this.minField, 10);
      row.addComponent(this.maxField, 10);
      // The range fields start disabled and become editable only while fixedRangeBox is checked.
      this.fixedRangeBox.setSelected(false);
      this.minField.setEnabled(false);
      this.maxField.setEnabled(false);
      this.minField.addActionListener(this);
      this.maxField.addActionListener(this);
      this.fixedRangeBox.addActionListener(this);
      FontUtil.applyFont(this, -2, null, true);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  @Override
  public void accept(Object value)
  {
    try
    {
      double min = getChartData().getMin();
      double max = getChartData().getMax();
      // Both bounds are formatted with the range width as the second argument; for example, min 2
      // and max 10 are both formatted with 8.
      this.minField.setText(NameUtil.format(min, max - min));
      this.maxField.setText(NameUtil.format(max, max - min));
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  @Override
  public void reject(Object value)
  {
    try
    {
      notifyOwner();
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  public void repaintChart()
  {
    this.chart.repaint();
  }
  
  public void setChartTitle(String title)
  {
    try
    {
      this.chart.setTitle(title);
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  /**
   * A cleared reference, or an owner that has been collected, is skipped silently.
   */
  protected void notifyOwner()
  {
    try
    {
      if (this.ownerRef != null)
      {
        Callback2 owner = this.ownerRef.get();
        if (owner != null) {
          owner.accept(this);
        }
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  public ChartRange getChartData()
  {
    return this.chart.getViewport();
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // Checking the box only enables the fields and fixes the range. Unchecking it also repaints
      // the chart and notifies the owner, because the chart may then choose its own range.
      if (event.getSource() == this.fixedRangeBox)
      {
        boolean selected = this.fixedRangeBox.isSelected();
        this.minField.setEnabled(selected);
        this.maxField.setEnabled(selected);
        this.chart.getViewport().setFixedRange(selected);
        if (!selected)
        {
          this.chart.repaint();
          notifyOwner();
        }
      }
      else if (event.getSource() == this.minField)
      {
        // For a min edit, min is parsed first and min + 0.01 is passed as the lower argument when
        // parsing max. Fixed mode is switched off around setRange and back on after it, leaving
        // the new range pinned.
        double min = FieldParser.parseDouble(this.minField, getChartData().getMin(), -1.0E20D, 1.0E20D);
        double max = FieldParser.parseDouble(this.maxField, getChartData().getMax(), min + 0.01D, 1.0E20D);
        getChartData().setFixedRange(false);
        getChartData().setRange(min, max);
        getChartData().setFixedRange(true);
        this.chart.repaint();
        notifyOwner();
      }
      else if ((event.getSource() == this.minField) || (event.getSource() == this.maxField))
      {
        // For a max edit, the order is reversed: max is parsed first and max - 0.01 is passed as
        // the upper argument when parsing min.
        double max = FieldParser.parseDouble(this.maxField, getChartData().getMax(), -1.0E20D, 1.0E20D);
        double min = FieldParser.parseDouble(this.minField, getChartData().getMin(), -1.0E20D, max - 0.01D);
        getChartData().setFixedRange(false);
        getChartData().setRange(min, max);
        getChartData().setFixedRange(true);
        this.chart.repaint();
        notifyOwner();
      }
      else if (event.getSource() == this.clearButton)
      {
        // Clearing resets the viewport but leaves the checkbox and the field texts as they were.
        getChartData().reset();
        this.chart.repaint();
        notifyOwner();
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
  }
  
  // Decodes the checkbox text.
  static
  {
    char[] chars = ",p\\@\025JkEK\026\017".toCharArray();
    int length = chars.length;
    // Each character is XORed with one of five key characters, chosen by its position modulo 5.
    int i = 0;
    do
    {
      char key;
      switch (i % 5)
      {
      case 0: 
        key = 'j';
        break;
      case 1: 
        key = '\031';
        break;
      case 2: 
        key = '$';
        break;
      case 3: 
        key = '%';
        break;
      default: 
        key = 'q';
      }
      chars[i] = ((char)(chars[i] ^ key));
      i++;
    } while (i < length);
    CHECKBOX_TEXT = new String(chars).intern();
  }
}
