import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SettingsPanel2 extends AbstractPlugin implements Configurable, ActionListener {

	private static final String[] labels;
	private static final String[] encodedLabels = { "rQ8Ap", "tJ<DqO", "Z[\"AwO\021 UvVP&]gH", "Z[\"AwO\021 [kP", "uPhDaIV'Pw\033V&\024pSZh@mVZ$]j^", "Z[\"AwO\021+[hNR&|kTT", "Z[\"AwO\021%QeU", "Z[\"AwO\021:UpRP", "kZ:]k_~,^qHK%QjOL", "HZ<@mUX;", "xP:FaXK![jH", "zO8Xm^Lh@l^\0378Qv\026O-FmT[hWkIM-WpRP&G$OPh@l^\037<FeXZ;", "kZ:]k_\037)PnNL<YaUK;", "zO8X}\033K Q$SP'_$TY.GaO", "iZ%[r^\037<\\a\033O-FmT[hYaZQ",
			"iZ%[r^\037<\\a\033W)FiTQ!Ww", "zO8X}\033K Q$I^<]k\033\\'Fv^\\<]kU", "oW-\024gTM:QgOV'Zw\033^:Q$O^#Qj\033Y:[i\033K Q$KZ:]k_\037<]i^S!Za\025", "kZ:]k_\037)PnNL<YaUK;", "zO8X}\033K Q$XP$AiU\037 [kP" };
	// decodes the label table
	static {
		String[] result = new String[encodedLabels.length];
		int x = 0;
		char[] stringArray;
		String outString = "";
		int smask = -1;
		decode: while (true) {
			switch (smask) {
			case 0:
				smask = 1;
				result[x] = outString.intern();
				outString = "";
				x = 1;
				break;
			case 1:
				smask = 2;
				result[x] = outString.intern();
				outString = "";
				x = 2;
				break;
			case 2:
				smask = 3;
				result[x] = outString.intern();
				outString = "";
				x = 3;
				break;
			case 3:
				smask = 4;
				result[x] = outString.intern();
				outString = "";
				x = 4;
				break;
			case 4:
				smask = 5;
				result[x] = outString.intern();
				outString = "";
				x = 5;
				break;
			case 5:
				smask = 6;
				result[x] = outString.intern();
				outString = "";
				x = 6;
				break;
			case 6:
				smask = 7;
				result[x] = outString.intern();
				outString = "";
				x = 7;
				break;
			case 7:
				smask = 8;
				result[x] = outString.intern();
				outString = "";
				x = 8;
				break;
			case 8:
				smask = 9;
				result[x] = outString.intern();
				outString = "";
				x = 9;
				break;
			case 9:
				smask = 10;
				result[x] = outString.intern();
				outString = "";
				x = 10;
				break;
			case 10:
				smask = 11;
				result[x] = outString.intern();
				outString = "";
				x = 11;
				break;
			case 11:
				smask = 12;
				result[x] = outString.intern();
				outString = "";
				x = 12;
				break;
			case 12:
				smask = 13;
				result[x] = outString.intern();
				outString = "";
				x = 13;
				break;
			case 13:
				smask = 14;
				result[x] = outString.intern();
				outString = "";
				x = 14;
				break;
			case 14:
				smask = 15;
				result[x] = outString.intern();
				outString = "";
				x = 15;
				break;
			case 15:
				smask = 16;
				result[x] = outString.intern();
				outString = "";
				x = 16;
				break;
			case 16:
				smask = 17;
				result[x] = outString.intern();
				outString = "";
				x = 17;
				break;
			case 17:
				smask = 18;
				result[x] = outString.intern();
				outString = "";
				x = 18;
				break;
			case 18:
				smask = 19;
				result[x] = outString.intern();
				outString = "";
				x = 19;
				break;
			case 19:
				result[x] = outString.intern();
				labels = result;
				break decode;
			default:
				smask = 0;
				result[x] = outString.intern();
				outString = "";
				x = 0;

			}
			stringArray = encodedLabels[x].toCharArray();

			for (int i = 0; i < stringArray.length; i++)
				stringArray[i] = (char) (stringArray[i] ^ (char) (i % 5 == 1 ? '?' : (i % 5 == 3 ? '4'
						: (i % 5 == 2 ? 'H' : (i % 5 == 4 ? '\u0004' : ';')))));

			outString = (new String(stringArray)).intern();
		}
	}

	protected BoxPanel panel;
	protected DataSet currentItem = null;
	protected JCheckBox ratioBox;
	protected JCheckBox meanBox;
	protected JCheckBox harmonicsBox;
	protected JCheckBox hookBox;
	protected JCheckBox columnHookBox;
	protected float[] levels = null;
	public static int depth;

	public SettingsPanel2() {
		try {
			this.title = labels[12];
			this.description = labels[11];
			this.category = labels[10];
			this.hasSettings = true;
			this.enabled = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public String getName() {
		return labels[8];
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			this.saveSettings();
			notifyChange(this, labels[9]);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void onChange(Object item) {
	}

	@Override
	public void saveSettings() {
		try {
			if (this.panel == null)
				return;

			Prefs.put(labels[7], this.ratioBox.isSelected());
			Prefs.put(labels[2], this.harmonicsBox.isSelected());
			Prefs.put(labels[6], this.meanBox.isSelected());
			Prefs.put(labels[3], this.hookBox.isSelected());
			Prefs.put(labels[5], this.columnHookBox.isSelected());

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public JComponent getSettingsPanel() throws Exception {
		int ix = depth;
		BoxPanel result;
		try {
			if (this.panel == null) {
				this.panel = new BoxPanel(Orientation.Vertical, 0, null);

				JLabel label = new JLabel(labels[18]);
				this.panel.addComponent(label, 0);

				this.panel.addGap(15);

				label = new JLabel(
						labels[17]);
				this.panel.addComponent(label, 0);

				this.panel.addGap(15);

				boolean mean = Prefs.get(labels[6], true);
				boolean harmonics = Prefs.get(labels[2], true);
				boolean ratio = Prefs.get(labels[7], true);
				boolean hook = Prefs.get(labels[3], true);
				boolean columnHook = Prefs.get(labels[5], true);

				this.ratioBox = new JCheckBox(labels[16]);
				this.meanBox = new JCheckBox(labels[14]);
				this.harmonicsBox = new JCheckBox(labels[15]);
				this.hookBox = new JCheckBox(labels[13]);
				this.columnHookBox = new JCheckBox(labels[19]);

				this.ratioBox.setSelected(ratio);
				this.meanBox.setSelected(mean);
				this.hookBox.setSelected(hook);
				this.harmonicsBox.setSelected(harmonics);
				this.columnHookBox.setSelected(columnHook);

				this.panel.addComponent(this.ratioBox, 0);

				this.panel.addComponent(this.meanBox, 0);
				this.panel.addComponent(this.harmonicsBox, 0);
				this.panel.addComponent(this.hookBox, 0);
				this.panel.addComponent(this.columnHookBox, 0);

				this.ratioBox.addActionListener(this);
				this.meanBox.addActionListener(this);
				this.hookBox.addActionListener(this);
				this.harmonicsBox.addActionListener(this);
				this.columnHookBox.addActionListener(this);

				this.panel.addGap(10);
			}

			result = this.panel;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
		if (AppContext2.tickInput != 0) {
			ix++;
			depth = ix;
		}
		return result;
	}

	protected void process(DataSet item) throws Exception {
		int ix = depth;
		try {
			this.currentItem = item;
			if (!AppContext2.getInstance().isReady())
				return;
			CalcEngine buffer = AppContext2.getCalcEngine();

			if (buffer.getTimeline().getPeriodCount() < 1) {
				this.valid = false;
				this.errorMessage = labels[4];
				return;
			}

			boolean applyMean = Prefs.get(labels[6], true);
			boolean applyRatio = Prefs.get(labels[7], true);
			boolean applyHook = Prefs.get(labels[3], true);
			boolean applyHarmonics = Prefs.get(labels[2], true);
			boolean applyColumnHook = Prefs.get(labels[5], true);

			buffer.applyAdjustmentsFull(item, applyMean, applyRatio, applyHook, applyHarmonics, applyColumnHook);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.valid = false;
			this.errorMessage = ex.getMessage();
		}
		if (ix != 0)
			AppContext2.tickInput++;
	}

	public int getType() {
		return 1;
	}

	public boolean isAvailable(int dataIndex) throws Exception {
		try {
			switch (dataIndex) {
			case 0:
				return this.currentItem != null ? true : false;
			}

			return false;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String getLabel(int index) throws Exception {
		try {
			switch (index) {
			case 0:
				return labels[0];
			default:
				return labels[1];
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public DataSet getOutput(int index) throws Exception {
		try {
			switch (index) {
			case 0:
				return currentItem;
			default:
				return null;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
}
