import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionsPanel
    extends BoxPanel
    implements ViewContainer,
               ActionListener,
               ChangeListener2
{
    protected DataModel settings;

    protected JCheckBox enableCheck;
    protected JTextField cutoffField;
    protected JTextField ratioField;
    protected JCheckBox limitCheck;
    protected JTextField lowLimitField;
    protected JTextField highLimitField;

    protected JCheckBox gateCheck;
    protected JTextField gateField;

    protected JCheckBox secondaryCheck;
    protected JTextField bandField;
    protected JTextField releaseField;

    protected JCheckBox extraCheck;
    protected JTextField extraFieldA;
    protected JTextField extraFieldB;

    // Fills the label table; each entry is XOR-decoded with a five-character key.
    static {
		String[] decoded = new String[27];
		String[] string_array = decoded;
		int i = 0;
		String s = "<L\\f\014\035L\020+\000\035\000\012";
		int j = -1;

		outer:
		while (true) {
			int k = j;
			char[] t = s.toCharArray();
			int l = t.length;

			for (int i1 = 0; l > i1; ++i1) {
				char c0 = t[i1];
				char c1;

				switch (i1 % 5) {
					case 0:
						c1 = 'n';
						break;
					case 1:
						c1 = ')';
						break;
					case 2:
						c1 = '0';
						break;
					case 3:
						c1 = '\u0003';
						break;
					default:
						c1 = 'm';
				}

				t[i1] = (char)(c0 ^ c1);
			}

			String s1 = (new String(t)).intern();

			switch (k) {
				case 0:
					string_array[i] = s1;
					string_array = decoded;
					i = 2;
					s = "=LSl\003\012HBzM\012LDf\016\032@_m";
					j = 1;
					break;
				case 1:
					string_array[i] = s1;
					string_array = decoded;
					i = 3;
					s = "(FB#\031\006L\020p\035\002@D#\000\001MU#\002\000EI";
					j = 2;
					break;
				case 2:
					string_array[i] = s1;
					string_array = decoded;
					i = 4;
					s = ";ZUpM\017\011Cf\016\001GT#\017\017GT#\032\007]X#\004\032Z\020l\032\000\011Bf\001\013HCfC";
					j = 3;
					break;
				case 3:
					string_array[i] = s1;
					string_array = decoded;
					i = 5;
					s = "+GQa\001\013\011Dk\037\013ZXl\001\012";
					j = 4;
					break;
				case 4:
					string_array[i] = s1;
					string_array = decoded;
					i = 6;
					s = "+GQa\001\013\011Cf\016\001GTb\037\027";
					j = 5;
					break;
				case 5:
					string_array[i] = s1;
					string_array = decoded;
					i = 7;
					s = "\"@]j\031N]XfM\034H^d\010";
					j = 6;
					break;
				case 6:
					string_array[i] = s1;
					string_array = decoded;
					i = 8;
					s = "[\031\0003";
					j = 7;
					break;
				case 7:
					string_array[i] = s1;
					string_array = decoded;
					i = 9;
					s = "Z\031\000";
					j = 8;
					break;
				case 8:
					string_array[i] = s1;
					string_array = decoded;
					i = 10;
					s = "_\031\000";
					j = 9;
					break;
				case 9:
					string_array[i] = s1;
					string_array = decoded;
					i = 11;
					s = "\\\031\0003]";
					j = 10;
					break;
				case 10:
					string_array[i] = s1;
					string_array = decoded;
					i = 12;
					s = ")HDf";
					j = 11;
					break;
				case 11:
					string_array[i] = s1;
					string_array = decoded;
					i = 13;
					s = "+QDq\014NOYo\031\013[";
					j = 12;
					break;
				case 12:
					string_array[i] = s1;
					string_array = decoded;
					i = 14;
					s = "_\031";
					j = 13;
					break;
				case 13:
					string_array[i] = s1;
					string_array = decoded;
					i = 15;
					s = "\\\031\0003";
					j = 14;
					break;
				case 14:
					string_array[i] = s1;
					string_array = decoded;
					i = 16;
					s = "\035Y\\j\031";
					j = 15;
					break;
				case 15:
					string_array[i] = s1;
					string_array = decoded;
					i = 17;
					s = ")HDfM\002L^d\031\006\023";
					j = 16;
					break;
				case 16:
					string_array[i] = s1;
					string_array = decoded;
					i = 18;
					s = "-\\Dl\013\010\023";
					j = 17;
					break;
				case 17:
					string_array[i] = s1;
					string_array = decoded;
					i = 19;
					s = "\"FGf\037NEYn\004\032\023";
					j = 18;
					break;
				case 18:
					string_array[i] = s1;
					string_array = decoded;
					i = 20;
					s = ";Y@f\037NEYn\004\032\023";
					j = 19;
					break;
				case 19:
					string_array[i] = s1;
					string_array = decoded;
					i = 21;
					s = ":ABf\036\006F\\g";
					j = 20;
					break;
				case 20:
					string_array[i] = s1;
					string_array = decoded;
					i = 22;
					s = "<HDj\002T";
					j = 21;
					break;
				case 21:
					string_array[i] = s1;
					string_array = decoded;
					i = 23;
					s = "*LDf\016\032Z\020u\014\002\\UpM\017K_u\010N]XfM\015\\Dl\013\010\007";
					j = 22;
					break;
				case 22:
					string_array[i] = s1;
					string_array = decoded;
					i = 24;
					s = ">LB`\010\000]\012";
					j = 23;
					break;
				case 23:
					string_array[i] = s1;
					string_array = decoded;
					i = 25;
					s = "9@^g\002\031\011\030n\036G\023";
					j = 24;
					break;
				case 24:
					string_array[i] = s1;
					string_array = decoded;
					i = 26;
					s = "+Q@f\037\007DUm\031\017E";
					j = 25;
					break;
				case 25:
					string_array[i] = s1;
					labels = decoded;
					break outer;
				default:
					string_array[i] = s1;
					string_array = decoded;
					i = 1;
					s = ",H^gMFaJ*W";
					j = 0;
			}
		}
	}
    private static final String[] labels;

    public OptionsPanel(DataModel settings) {
	super(Orientation.Vertical, 3, null);

	try {
	    enableCheck = new JCheckBox(labels[5]);
	    cutoffField = new JTextField(labels[15]);
	    ratioField = new JTextField("");
	    limitCheck = new JCheckBox(labels[7]);
	    lowLimitField = new JTextField("");
	    highLimitField = new JTextField(labels[11]);
	    gateCheck = new JCheckBox(labels[12]);
	    gateField = new JTextField("");
	    secondaryCheck = new JCheckBox(labels[6]);
	    bandField = new JTextField(labels[8]);
	    releaseField = new JTextField(labels[9]);
	    extraCheck = new JCheckBox(labels[13]);
	    extraFieldA = new JTextField(labels[10]);
	    extraFieldB = new JTextField(labels[14]);

	    this.settings = settings;

	    addComponent(buildMainPanel(), 0);
	    addComponent(buildSecondaryPanel(), 0);
	    addComponent(buildExtraPanel(), 0);

	    addGap(10);

	} catch (Exception ex) {
	    ErrorLogger.log(ex);
	}
    }

  public void onChange(Object origin, Object description)
  {
      try{
      updateEnabledStates();
      }catch (Exception e){ErrorLogger.log(e); }
  }

  protected void updateEnabledStates()
  {
      try{
      boolean type_found = settings.mode.equalsIgnoreCase(labels[16]);
      boolean threshold_enabled = enableCheck.isSelected();
      cutoffField.setEnabled(enableCheck.isSelected());
      ratioField.setEnabled(enableCheck.isSelected());

      gateField.setEnabled(gateCheck.isSelected());

      lowLimitField.setEnabled(limitCheck.isSelected() 
			       && enableCheck.isSelected());
      highLimitField.setEnabled(limitCheck.isSelected() 
				&& enableCheck.isSelected());

      if (type_found && threshold_enabled){
        secondaryCheck.setEnabled(true);
      } else {
   	secondaryCheck.setSelected(false);
        secondaryCheck.setEnabled(false);
      }

      bandField.setEnabled(type_found && secondaryCheck.isSelected());

      releaseField.setEnabled(type_found && secondaryCheck.isSelected());

      extraCheck.setEnabled(threshold_enabled);
      if (!threshold_enabled) {
	  extraCheck.setSelected(false);
      }
      extraFieldB.setEnabled(extraCheck.isSelected());
      extraFieldA.setEnabled(extraCheck.isSelected());

      ArrayList alist = new ArrayList();
      int i;

      float[] p;
      for (i = 0; i < alist.size(); i++) {
	p = (float[])alist.get(i);
      }
      } catch(Exception e) { ErrorLogger.log(e); }
  }

    @Override
    public void actionPerformed(ActionEvent e) {
	try {
	    onChange(null, null);
	} catch (Exception ex) {
	    ErrorLogger.log(ex);
	}
    }

    protected JComponent buildExtraPanel() {
	try {
	    JLabel expLabel = new JLabel(labels[26]);
	    expLabel.setForeground(Color.red);
	    BoxPanel subPanel = BoxPanel.create(3, labels[13]);
	    
	    subPanel.addComponent(expLabel, 0);
	    subPanel.addComponent(extraCheck, 0);
	    subPanel.addLabeled(new JLabel(labels[25]), 0, 
			      extraFieldA, 10);
	    subPanel.addLabeled(new JLabel(labels[24]), 0, 
			      extraFieldB, 10);
	    
	    extraFieldA.setEnabled(false);
	    extraFieldB.setEnabled(false);
	    extraCheck.addActionListener(this);
	    extraCheck.setEnabled(false);
	    
	    return subPanel;
	} catch (Exception ex) {
	    ErrorLogger.log(ex);

	    return null;
	}
    }

    protected JComponent buildSecondaryPanel() {
	try {
	    JLabel expLabel = new JLabel(labels[3]);
	    expLabel.setForeground(Color.red);

	    BoxPanel subPanel = BoxPanel.create(3, labels[2]);

	    String s = labels[4];

	    subPanel.addComponent(expLabel, 0);
	    subPanel.addComponent(new JLabel(s), 0);
	    subPanel.addComponent(secondaryCheck, 0);
	    subPanel.addLabeled(new JLabel(labels[1]), 0, 
			      bandField, 10);
	    subPanel.addLabeled(new JLabel(labels[0]), 0, 
			      releaseField, 10);

	    
	    bandField.setEnabled(false);
	    releaseField.setEnabled(false);
	    secondaryCheck.addActionListener(this);
	    secondaryCheck.setEnabled(false);

	    return subPanel;
	} catch (Exception ex) {
	    ErrorLogger.log(ex);

	    return null;
	}

    }

    protected JComponent buildMainPanel() {
	try {
	    BoxPanel mainPanel = BoxPanel.create(3, labels[21]);

	    mainPanel.addComponent(new JLabel(labels[23]), 0);
	    mainPanel.addComponent(enableCheck, 0);

	    GridBuilder3 b = mainPanel.addGrid(0, 0);
	    int y = 0;
	    b.addRow(y++, new JLabel(labels[18]), cutoffField);
	    b.addRow(y++, new JLabel(labels[22]), ratioField);
	    b.addRow(y++, new JLabel(" "), limitCheck);
	    b.addRow(y++, new JLabel(labels[19]), lowLimitField);
	    b.addRow(y++, new JLabel(labels[20]), highLimitField);
	    b.addRow(y++, new JLabel(" "), gateCheck);
	    b.addRow(y++, new JLabel(labels[17]), gateField);

	    gateField.setEnabled(gateCheck.isSelected());

	    cutoffField.setEnabled(false);
	    ratioField.setEnabled(false);
	    lowLimitField.setEnabled(false);
	    highLimitField.setEnabled(false);

	    gateCheck.addActionListener(this);
	    enableCheck.addActionListener(this);
	    limitCheck.addActionListener(this);
	    return mainPanel;
	} catch (Exception ex) {
	    ErrorLogger.log(ex);

	    return null;
	}
    }

    @Override
    public void close() {
	
    }

    @Override
    public ChangeNotifier getHandler() {
	return null;
    }

    @Override
    public boolean isOpen() {
	return true;
    }

    @Override
    public void open() {
        try{
	settings.gateEnabled = gateCheck.isSelected();
	settings.gateValue = FieldParser.parseInt(gateField, 2, 2, 50);
	settings.enabled = enableCheck.isSelected();
	settings.cutoff = (float)FieldParser.parseDouble(cutoffField, 2000.0, 200.0, 10000.0);
	settings.ratio = (float)FieldParser.parseDouble(ratioField, 4.0, 2.0, 8.0);
	settings.limitEnabled = limitCheck.isSelected();
	settings.lowLimit = (float)FieldParser.parseDouble(lowLimitField, 0.0, 0.0, 50000.0);
	settings.highLimit = (float)FieldParser.parseDouble(highLimitField, 
					  20000.0, 0.0, 510000.0);
	settings.secondaryEnabled = secondaryCheck.isSelected();
	settings.release = 0.5f * (float)FieldParser.parseDouble(releaseField, 200.0, 40.0, 1000.0);
	settings.band = (float)FieldParser.parseDouble(bandField, 5000.0, 800.0, 10000.0);
	settings.extraEnabled = extraCheck.isSelected();
	settings.extraValueA = (float)FieldParser.parseDouble(extraFieldA, 100.0, 40.0, 1000.0);
	settings.extraValueB = (float)FieldParser.parseDouble(extraFieldB, 10.0, 1.0, 99.0);

        }catch (Exception e){ErrorLogger.log(e); }
    }

    @Override
    public void refresh() {
	try {
	    updateEnabledStates();
	} catch (Exception ex) {
	    ErrorLogger.log(ex);
	}
    }
}
