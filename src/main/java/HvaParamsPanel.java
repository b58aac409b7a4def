/*
 * A plugin that edits three numeric preferences and runs a trace alignment on a data set with
 * them. The settings panel is built lazily on first request, with fields seeded from Prefs. Enter
 * in a field, an item change, onChange and saveSettings all route to applyParameters, which parses
 * the fields, stores the values in Prefs and notifies listeners. process reads the same
 * preferences back, clamps the step, runs the aligner and applies its shifts. It then keeps the
 * data set as the plugin's single output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class HvaParamsPanel extends AbstractPlugin
  implements Configurable, ActionListener, ItemListener {

  protected TraceAligner  calculator     = new TraceAligner();

  /**
   * Set by process and returned as output 0. It stays null until process has run, so hasOutput
   * reports false before then.
   */
  protected DataSet         gather   = null;
  protected float[]         semblanceValues = null;

  protected BoxPanel        panel;
  protected JTextField      maxVelocityField;
  protected JTextField      velocityStepField;
  protected JTextField      stackCountField;

  public HvaParamsPanel () {
    try {
      title = strings[14];
      category = strings[13];
      description = strings[12];
      hasSettings = true;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public String getName () {
    return strings[15];
  }

  public void onChange (Object source) {
    try {
      applyParameters();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void saveSettings () {
    try {
      // The text fields exist only after getSettingsPanel has run. Without this check,
      // applyParameters would reach null fields and only log the error.
      if (panel == null) {
        return;
      }

      applyParameters();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public boolean hasSettingsPanel () {
    return true;
  }

  @Override
  public JComponent getSettingsPanel () throws Exception {
    try {
      // Built once; later calls return the same panel and the same fields.
      if (panel == null) {
        AppContext2.getInstance().initialize();

        panel = new BoxPanel(Orientation.Vertical, 0, null);

        // When no preference is stored, the seeds fall back to 2, 48.0 and 16.0, the same
        // fallbacks process uses.
        int stackCount = Prefs.get(strings[1], 2);
        double maxVelocity = Prefs.get(strings[2], 48.0);
        double velocityStep = Prefs.get(strings[3], 16.0);

        maxVelocityField = new JTextField(Double.toString(maxVelocity));
        velocityStepField = new JTextField(Double.toString(velocityStep));
        stackCountField = new JTextField(Integer.toString(stackCount));

        // Enter in any one field applies all three values, through actionPerformed.
        maxVelocityField.addActionListener (this);
        velocityStepField.addActionListener (this);
        stackCountField.addActionListener (this);

        GridBuilder3 panel2 = panel.addGrid(3, 0);
        int row = 0;

        // Rows appear as maximum velocity, step, then stack count, which is not the order of the
        // strings indices used for their labels.
        panel2.addRow(row++, new JLabel(strings[9]), maxVelocityField);
        panel2.addRow(row++, new JLabel(strings[11]), velocityStepField);
        panel2.addRow(row++, new JLabel(strings[10]), stackCountField);

        panel.addGap(10);

        FontUtil.applyFont(panel, -2, null, true);
      }

      return panel;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      // Logged and rethrown, so the caller still sees the failure, unlike the other handlers here.
      throw e;
    }
  }

  protected void applyParameters() {
    try {
      // Each value is whatever FieldParser returns for its field and the three numbers passed with
      // it. Each is stored before the next field is parsed, so a failure on a later field leaves
      // the earlier values saved.
      int stackCount = FieldParser.parseInt(stackCountField, 1, 1, 10);
      Prefs.put(strings[1], stackCount);

      double maxVelocity = FieldParser.parseDouble(maxVelocityField, 100.0, 32.0, 500.0);
      Prefs.put(strings[2], maxVelocity);

      double velocityStep = FieldParser.parseDouble(velocityStepField, 8.0, 4.0, 64.0);
      Prefs.put(strings[3], velocityStep);

      // Listeners are notified only after all three values are stored.
      notifyChange(this, strings[0]);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public String getOutputName () {
    try {
      // A fixed prefix followed by a stored preference value.
      return strings[6] + Prefs.get(strings[7], "");
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      return "";
    }
  }

  @Override
  public void itemStateChanged (ItemEvent e) {
    try {
      applyParameters();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed (ActionEvent e) {
    try {
      applyParameters();
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  protected void process(DataSet p) throws Exception {
    try {
      gather = p;

      int stackCount = Prefs.get(strings[1], 2);
      double maxVelocity = Prefs.get(strings[2], 48.0);
      double velocityStep = Prefs.get(strings[3], 16.0);
      // gain is read from Prefs here but is not edited by this panel.
      double gain = Prefs.get(strings[8], 0.0);
      // The step may not exceed half the maximum. A maximum of 20 with a step of 16 gives a step
      // of 10, while 48 and 16 keep 16.
      velocityStep = Math.min(velocityStep, maxVelocity / 2.0);

      calculator.analyze(p, stackCount,
        (float)maxVelocity, (float)velocityStep);

      calculator.applyShifts(gain);
    }
    catch (Exception e) {
      // Failures mark the plugin invalid and keep the message rather than propagating, so callers
      // get no exception from here.
      ErrorLogger.log(e);
      valid = false;
      errorMessage = e.getMessage();
    }
  }

  public int getOutputCount() {
    return 1;
  }

  public boolean hasOutput(int index) throws Exception {
    // Only index 0 exists, matching getOutputCount.
    if (index != 0) {
      return false;
    }

    return gather != null;
  }

  public String getOutputLabel(int index) throws Exception {
    if (index == 0) {
      return strings[4];
    }

    // Any index other than 0 gets this second label.
    return strings[5];
  }

  @Override
  public DataSet getOutput(int index) throws Exception {
    if (index == 0) {
      return gather;
    }

    return null;
  }

  // XOR-decodes an obfuscated string constant
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 107;
          break;
        case 1:
          key = 22;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 3;
          break;
        default:
          key = 64;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static final String[] strings = {
    decode("\003`K"), decode("\003`KP4\012uA@/\036x^"), decode("\003`KN!\023@Oo/\010\u007f^z"), decode("\003`KU%\007yIj4\022E^f0"),
    decode("*zCd.\016r\012d!\037~Oq"), decode("$bBf2"), decode("#@k#"), decode("\003`KL5\037f_w\016\012{O"),
    decode("\003`KD!\002x"), decode("&wR#6\016zE`)\037o"), decode("8bK`+KuEv.\037"), decode("=sFl#\002bS#3\037sZ"),
    decode("*zCd.\0306Df)\014~Hl5\031\u007fDd`\037dK`%\0306\002u%\007yIj4\0226Km!\007oYj3B"), decode("=sFl#\002bS"), decode("#@k#0\012dKn%\037sXp"), decode("#@k#0\012dKn%\037sXp")
  };
}
