/*
 * Builds a panel that chooses how a layer from the shared EikonalModel is shown in a ViewPanel2,
 * and redraws it when the choices change. The top row holds a source selector, an index selector
 * and a value field. The next row holds two overlay checkboxes and a run button, and the zoomable
 * view sits below them. Every change goes through applyLayer, which rebuilds the view's layers
 * from the current model and control states. Setting updating to true makes selection events do
 * nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SurfaceLayerPanel
extends BoxPanel
implements ActionListener, ItemListener {

  /**
   * Label and resource texts, filled once by the static block before any instance is built.
   */
  private static final String[] STRINGS;

  static {
    String[] encoded = { "FT,Q\u007fIR#G", "R^!Nx", "vS\"U", "cN!N+HT)Gg\005\023 GjK\022", "v^.VbJUmCgJU*\002s", "r^!Nx", "fT,Q\u007fIR#G", "hZ=\002jQ\033)G{QS", "v^.VbJUmCgJU*\002r", "vW$An\037", "a^=Vc\037" };
    STRINGS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      STRINGS[index] = decode(encoded[index]);
    }
  }

  /**
   * Decodes an obfuscated text by XOR-ing each character with a rotating key.
   */
  private static String decode(String text) {
    // The key depends only on the position modulo 5, so keys repeat every five characters. For
    // example, position 7 gives 7 % 5 = 2, so key 77. Applying XOR with the same key a second time
    // restores the input.
    char[] chars = text.toCharArray();
    for (int position = 0; position < chars.length; position++) {
      int key;
      switch (position % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 11;
          break;
      }
      chars[position] = (char) (chars[position] ^ key);
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }

  final TomoEikonal3DWidget widget;
  public ViewPanel2 viewPanel;

  public JComboBox<String> sourceCombo = new JComboBox<String>();
  public JComboBox<String> indexCombo = new JComboBox<String>();
  public JTextField valueField = new JTextField("");

  public JCheckBox overlayOneBox = new JCheckBox(STRINGS[5]);
  public JCheckBox overlayTwoBox = new JCheckBox(STRINGS[6]);

  public JButton runButton;

  /**
   * While true, itemStateChanged returns at once, so selection changes do not redraw the view.
   */
  public boolean updating = false;

  public SurfaceLayerPanel(TomoEikonal3DWidget widget, boolean original) {

    // Any failure while building the controls is caught below and logged, which can leave the
    // panel part-built.
    super(Orientation.Vertical, 0, null);

    this.widget = widget;

    try {

      BoxPanel westernBox = addPanel(0, null, 0);
      {
        westernBox.addComponent(sourceCombo, 0);
        westernBox.addComponent(new JLabel(STRINGS[9]), 0);
        westernBox.addComponent(indexCombo, 2);
        westernBox.addComponent(new JLabel(STRINGS[10]), 0);
        westernBox.addComponent(valueField, 2);

        sourceCombo.addItem(STRINGS[3]);
        sourceCombo.addItem(STRINGS[8]);
        sourceCombo.addItem(STRINGS[4]);
        sourceCombo.addItem(STRINGS[7]);
        sourceCombo.setSelectedIndex(0);

        sourceCombo.addItemListener(this);
        indexCombo.addItemListener(this);
        valueField.addActionListener(this);

        // Source entry 3 uses the typed value and entries 1 and 2 use an index, so only the
        // matching control is enabled. At construction entry 0 is selected, so both start
        // disabled.
        valueField.setEnabled(sourceCombo.getSelectedIndex() == 3);
        indexCombo.setEnabled((sourceCombo.getSelectedIndex() == 1) || (sourceCombo.getSelectedIndex() == 2));
      }

      BoxPanel southernBox = addPanel(0, null, 0);
      {
        southernBox.addComponent(overlayTwoBox, 0);
        overlayTwoBox.addActionListener(this);

        southernBox.addComponent(overlayOneBox, 0);
        overlayOneBox.addActionListener(this);

        runButton = southernBox.addButton(STRINGS[2], this, 0);
        southernBox.addGap(10);
      }

      FontUtil.applyFont(westernBox, -2, null, true);
      FontUtil.applyFont(southernBox, -2, null, true);

      viewPanel = new ViewPanel2(true);
      viewPanel.setZoomEnabled(true, true);
      viewPanel.setPanEnabled(true, true);

      addComponent(viewPanel, 10);

    } catch (Exception error) {
      ErrorLogger.log(error);
    }
  }

  /**
   * Refresh the list of index items.
   */
  public void refreshIndexItems() {
    try {
      // The list is rebuilt from the model's start and step. With start 0 and step 2.5 the items
      // are "0.0", "2.5" and "5.0".
      EikonalModel layer = AppContext2.getInstance().getEikonalModel();
      indexCombo.removeAllItems();
      if (layer == null) return;
      for (int i = 0; i < layer.getCount(); i++) {
        double value = layer.getStart() + i * layer.getStep();
        indexCombo.addItem(Double.toString(value));
        // While Flags3.active is set, only the first item is added.
        if (Flags3.active) break;
      }
      indexCombo.setSelectedIndex(0);
    } catch (Exception error) {
      ErrorLogger.log(error);
    }
  }

  public void applyLayer() {
    try {
      EikonalModel layer = AppContext2.getInstance().getEikonalModel();
      DisplayModel display = viewPanel.getModel();
      // Layers are cleared before the null check, so a missing model leaves an empty, refreshed
      // view.
      display.clear();
      if (layer == null) {
        display.refresh();
        return;
      }
      Calculator calculator = null;
      // The source entries map to calculators in order: 0 is full, 1 is the first slice, 2 is the
      // second slice and 3 is a level. A slice uses the index selection as its position and a
      // level uses the parsed field value, narrowed to float.
      if (sourceCombo.getSelectedIndex() == 0) calculator = layer.createFull();
      if (sourceCombo.getSelectedIndex() == 1) calculator = layer.createFirstSlice(indexCombo.getSelectedIndex());
      if (sourceCombo.getSelectedIndex() == 2) calculator = layer.createSecondSlice(indexCombo.getSelectedIndex());
      if (sourceCombo.getSelectedIndex() == 3) calculator = layer.createLevel((float) FieldParser.parseDouble(valueField, 0.0, 0.0, 100000.0));
      try {
        if (calculator != null) {
          calculator.visible = true;
          display.addLayer(calculator, 0);
        }
      } catch (Exception error) {
        // A failure here is passed to the outer catch, which logs it and skips the refresh.
        throw error;
      }
      if (overlayOneBox.isSelected()) {
        try {
          // If an overlay fails to load, its stack trace is printed and that overlay is left out,
          // but the redraw still completes.
          display.addLayer(Resources.load(STRINGS[0]), 0);
        } catch (Exception error) {
          error.printStackTrace();
        }
      }
      if (overlayTwoBox.isSelected()) {
        try {
          display.addLayer(Resources.load(STRINGS[1]), 0);
        } catch (Exception error) {
          error.printStackTrace();
        }
      }
      display.getLayerSettings().setType(LayerType.Basemap);
      display.refresh();
    } catch (Exception error) {
      ErrorLogger.log(error);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    try {
      // Both combos report here, and the enabled states are updated before the view is redrawn for
      // either one.
      if (updating) return;
      try {
        valueField.setEnabled(sourceCombo.getSelectedIndex() == 3);
        indexCombo.setEnabled((sourceCombo.getSelectedIndex() == 1) || (sourceCombo.getSelectedIndex() == 2) );
        try {
          if (event.getSource() == sourceCombo) applyLayer();
        } catch (Exception error) {
          throw error;
        }
        if (event.getSource() == indexCombo) applyLayer();
      } catch (Exception error) {
        throw error;
      }
    } catch (Exception error) {
      ErrorLogger.log(error);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      // Pressing Enter in the value field, ticking either checkbox or pressing the run button all
      // rebuild the view the same way.
      applyLayer();
    } catch (Exception error) {
      ErrorLogger.log(error);
    }
  }

}
