/*
 * Panel that, when its button is pressed, computes a value for every cell of the application's
 * grid from a Calibration and shows the grid on a map. The number in the text field goes to the
 * calibration together with each cell's coordinates. Velocity mode uses the three-argument timeAt,
 * and any other mode uses the four-argument form. The results are written into the array returned
 * by getCells. The map model is then cleared and rebuilt with the grid and two loaded resources as
 * layers, so each press replaces the previous map contents.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityPanel extends BoxPanel implements ActionListener {

    protected Calibration velocityModel = new Calibration();
    protected VelocityMode mode = VelocityMode.Velocity;
    protected ViewPanel2 mapPanel = new ViewPanel2(false);
    protected JTextField speedField = new JTextField(strings[1]);
    protected JButton applyButton;

    /**
     * Label, initial field text, button text and the two resource names, filled once by the static
     * block before the instance fields that read them.
     */
    private static final String[] strings;

    static {
        String[] encoded = {"l\005\032JsS\024\017\037", "\013PF\025", "{\020\006Ii", "Y\017\027VdV\011\030@", "M\005\032Ic"};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The given calibration and mode replace the defaults from the field initializers, and the map
     * starts empty until the first press.
     */
    public VelocityPanel(Calibration velocityModel, VelocityMode mode) {
        super(Orientation.Vertical, 0, null);
        try {
            this.velocityModel = velocityModel;
            this.mode = mode;

            BoxPanel speedPanel = this.addPanel(Orientation.Horizontal, 3, null, 0);

            speedPanel.addComponent(new JLabel(strings[0]), 0);
            speedField.setMinimumSize(new Dimension(200, 20));
            speedField.setPreferredSize(new Dimension(200, 20));
            speedPanel.addComponent(speedField, 0);
            // Registers this panel as the button's listener, so actionPerformed runs only on
            // presses of this button.
            applyButton = speedPanel.addButton(strings[2], this, 0);
            speedPanel.addGap(10);
            this.addComponent(mapPanel, 10);
            mapPanel.getModel().clear();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected Database getWorkspace() {
        try {
            return AppContext2.getInstance().getDatabase();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            // FieldParser is given 1000.0 and the bounds 1.0 and 30000.0; the result is narrowed
            // to float for every timeAt call.
            double freq = FieldParser.parseDouble(speedField, 1000.0, 1.0, 30000.0);            
            Calculator calculator = AppContext2.getInstance().getGrid();
            // Indexed as data[row][col], matching the calculator's row and column counts and the
            // coordinates from getCellX and getCellY.
            float[][] data = calculator.getCells();

            for (int row = 0; row < calculator.getRowCount(); row++) {
                for (int col = 0; col < calculator.getColumnCount(); col++) {
                    double x = calculator.getCellX(row, col);
                    double y = calculator.getCellY(row, col);
                    if (this.mode == VelocityMode.Velocity) {
                        data[row][col] = this.velocityModel.timeAt(x, y, (float) freq);
                    } else {
                        data[row][col] = this.velocityModel.timeAt(x, y, (float) freq, true);
                    }
                }
            }
 

            // Clearing first keeps repeated presses from stacking duplicate layers.
            mapPanel.getModel().clear();
            mapPanel.getModel().addLayer(calculator, -9999);
            mapPanel.getModel().addLayer(Resources.load(strings[3]), -9999);
            mapPanel.getModel().addLayer(Resources.load(strings[4]), -9999);

            // The layer settings are switched to the basemap type after all three layers have been
            // added, and then the model is refreshed.
            mapPanel.getModel().getLayerSettings().setType(LayerType.Basemap);
            mapPanel.getModel().refresh();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
