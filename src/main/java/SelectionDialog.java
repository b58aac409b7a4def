/*
 * Provides a modal dialog around an ItemPanel, with accept and close buttons. showAdd and
 * showRemove first refresh the matching list in AppContext2. If the target chain is not in that
 * list, they show a message box and do not open the dialog; otherwise they load the panel for that
 * chain and show it. Accept applies the panel's changes and hides the dialog, while close only
 * hides it. Closing hides the dialog instead of disposing it, so one instance can be shown again
 * for later requests.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SelectionDialog extends JDialog implements ChangeListener2, ActionListener{
	/**
	 * Holds the items being chosen; showAdd or showRemove loads it, and accept applies it.
	 */
	protected ItemPanel panel;
	protected JButton closeButton;
	protected JButton acceptButton;
	protected JLabel messageLabel;

	/**
	 * Creates a new instance.
	 */
	public SelectionDialog(){
		super();
		closeButton = new JButton(SelectionDialog.strings[7]);
		acceptButton = new JButton(SelectionDialog.strings[6]);
		messageLabel = new JLabel(SelectionDialog.strings[4]);

		try{
			getContentPane().setLayout(new BorderLayout());

			panel = new ItemPanel();

			// The buttons sit in a horizontal row with a gap of 10 at each end.
			BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal,3, null);
			buttonPanel.addGap(10);
			buttonPanel.addComponent(acceptButton, 0);
			buttonPanel.addComponent(closeButton, 0);
			buttonPanel.addGap(10);
			acceptButton.addActionListener(this);
			closeButton.addActionListener(this);

			// The panel and the button row go into two BorderLayout regions whose names come from
			// the string table.
			getContentPane().add(panel, SelectionDialog.strings[5]);
			getContentPane().add(buttonPanel, SelectionDialog.strings[2]);

			// Application modal, so while the dialog is shown no other window of the application
			// takes input, and setVisible(true) does not return until the dialog is hidden.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			// A fixed size of 1050 by 850, centred on the screen because the location is relative
			// to null.
			setSize(1050, 850);
			setTitle(SelectionDialog.strings[3]);
			setLocationRelativeTo(null);
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	public void showAdd(final DataSet data, final int targetChain){
		try{
			// The add list is refreshed before the check so the test uses the current state.
			AppContext2.getInstance().updateAddList();
			if(AppContext2.getInstance().getAddList().contains(targetChain) == false){
				// Message type 0 is JOptionPane.ERROR_MESSAGE, and the method returns without
				// opening the dialog.
				JOptionPane.showMessageDialog(null, SelectionDialog.strings[8], SelectionDialog.strings[0],0);
				return;
			}
			panel.loadForAdd(data, targetChain);
			setVisible(true);
			requestFocus();
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	public void showRemove(final DataSet data, final int targetChain){
		try{
			// The same check as in showAdd, against the remove list.
			AppContext2.getInstance().updateRemoveList();
			if(AppContext2.getInstance().getRemoveList().contains(targetChain) == false){
				JOptionPane.showMessageDialog(null, SelectionDialog.strings[1], SelectionDialog.strings[0],0);
				return;
			}
			panel.loadForRemove(data, targetChain);
			setVisible(true);
			requestFocus();
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}

	/**
	 * Returns the current database from AppContext2, or null if the lookup throws.
	 */
	protected Database findCurrent(){
		Database db = null;
		try{
			AppContext2 ctx = AppContext2.getInstance();
			db = ctx.getDatabase();
		}catch(Exception e){
			ErrorLogger.log(e);
		}
		return db;
	}

	public void onChange(final Object source, final Object event){

	}

	@Override
	public void actionPerformed(final ActionEvent e){
		try{
			if(e.getSource() == acceptButton){
				// If apply throws, the exception is logged and the dialog stays visible because
				// the hide step is skipped.
				panel.apply();
				setVisible(false);
			}else if(e.getSource() == closeButton){
				setVisible(false);
			}
		}catch(Exception ex){
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;
	static{
		String[] s = new String[9];
		s[0] = decode("_\020f\021\025o");
		s[1] = decode("H\020f\014[\u007f\020f\021\025<\020f\013[r\027'\012\036\u007f\027u\034\010<\014hX\011y\025h\016\036");
		s[2] = decode("O\027r\014\023");
		s[3] = decode("Y\034n\014[\u007f\020f\021\025");
		s[4] = decode("O\035k\035\030hXu\035\030s\012c\013");
		s[5] = decode("_\035i\014\036n");
		s[6] = decode("]\033d\035\013h");
		s[7] = decode("_\024h\013\036");
		s[8] = decode("H\020f\014[\u007f\020f\021\025<\033f\026\025s\014'\014\032w\035'\012\036\u007f\027u\034\010");
		strings = s;
	}

	// strings are stored XOR-encoded with a five-character key
	private static String decode(final String text){
		char[] chars = text.toCharArray();
		int index = 0;
		do{
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, and
			// the result is interned.
			switch(index % 5){
				case 0:
					key = 28;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 123;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}while(index < chars.length);
		return (new String(chars)).intern();
	}
}
