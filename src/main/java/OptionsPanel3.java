/*
 * Builds a Swing panel with a BorderLayout that holds one vertical BoxPanel of three check boxes.
 * The first box is labelled from a table of strings built once when the class loads, and the other
 * two have empty labels. Any exception during construction is passed to ErrorLogger rather than
 * thrown, so the panel may come out only partly built.
 */
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OptionsPanel3 extends JPanel implements ItemListener {
	BoxPanel optionsPanel;
	JCheckBox firstBox;
	JCheckBox secondBox;
	JCheckBox thirdBox;
	/**
	 * Filled by the static block before any constructor can run; the constructor reads indexes 0
	 * and 1.
	 */
	private static final String[] strings;
	
	static  {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			// XOR decoding; the first character is processed before the length check
			do {
				int mask;
				switch (i % 5) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 117;
					break;
				default:
					mask = 60;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
				i++;
			} while (i < chars.length);
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
   	}
   	 
  	
	public OptionsPanel3() {
		try {
			this.setLayout(new BorderLayout());
			this.optionsPanel = new BoxPanel(Orientation.Vertical, 3, null);
			this.add(this.optionsPanel, strings[1]);
			this.firstBox = this.optionsPanel.addCheckBox(strings[0], 5, null);
			this.secondBox = this.optionsPanel.addCheckBox("", 5, null);
			this.thirdBox = this.optionsPanel.addCheckBox("", 5, null);
			
		}catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		
	}

}
