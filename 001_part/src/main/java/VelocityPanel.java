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

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", ""};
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

    public VelocityPanel(Calibration velocityModel, VelocityMode mode) {
        super(Orientation.Vertical, 0, null);
        try {
            this.velocityModel = velocityModel;
            this.mode = mode;

            BoxPanel speedPanel = this.a(Orientation.Horizontal, 3, null, 0);

            speedPanel.addComponent(new JLabel(strings[0]), 0);
            speedField.setMinimumSize(new Dimension(200, 20));
            speedField.setPreferredSize(new Dimension(200, 20));
            speedPanel.addComponent(speedField, 0);
            applyButton = speedPanel.addButton(strings[2], this, 0);
            speedPanel.addGap(10);
            this.a(mapPanel, 10);
            mapPanel.d().k();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    protected Database getWorkspace() {
        try {
            return AppContext2.getInstance().pb();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            double freq = FieldParser.parseDouble(speedField, 1000.0, 1.0, 30000.0);            
            Calculator calculator = AppContext2.getInstance().Q();
            float[][] data = calculator.h_3();

            for (int row = 0; row < calculator.k(); row++) {
                for (int col = 0; col < calculator.l(); col++) {
                    double x = calculator.a_4(row, col);
                    double y = calculator.b_4(row, col);
                    if (this.mode == VelocityMode.Velocity) {
                        data[row][col] = this.velocityModel.a(x, y, (float) freq);
                    } else {
                        data[row][col] = this.velocityModel.a(x, y, (float) freq, true);
                    }
                }
            }
 

            mapPanel.d().i();
            mapPanel.d().a(calculator, -9999);
            mapPanel.d().a(Resources.c(strings[3]), -9999);
            mapPanel.d().a(Resources.c(strings[4]), -9999);

            mapPanel.d().b().a(LayerType.Basemap);
            mapPanel.d().h();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
