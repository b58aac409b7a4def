/*
 * Shows a modal dialog with one row per model step, each row holding a label, a text field and an
 * apply button. Pressing a row's button parses its field and formats two database commands from
 * that row's tank name and the value. It runs the commands in order, refreshes the context and
 * writes a log entry. Buttons are matched to fields by position in two parallel lists filled
 * together in the constructor, and the close button only disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

// ======================================================================================
//                            Value Entry Dialog
// ======================================================================================

// One value field and apply button per element

public class ValueEntryDialog extends JDialog implements ActionListener, ChangeListener2
{
	
// Class Constructor
	
	public ValueEntryDialog()
	{
		// When Flags.skipFlag is set, only the first row is built.
		boolean flag=Flags.skipFlag;
		
		try
		{
			// Configure the main layout
			
			getContentPane().setLayout(new BorderLayout());
			
			// Read the number of elements
			
			AppContext2 context = AppContext2.getInstance();
			// One row is built per step; a count of zero leaves only the close button.
			int elementCount = context.getModel().getStepCount();
			
			// Create fields for each element
			
			GridBuilder3 grid = new GridBuilder3(3);
			int count = 0;
			
			// Rows are numbered from 1 for their labels, while the lists below stay 0-based.
			for (int i = 1; i <= elementCount; i++)
			{
				String labelText = String.format(strings[9], i);
				
				JTextField  amountField = new JTextField(strings[6]);
				JButton     rowButton   = new JButton(strings[5]);
				
				rowButton.addActionListener(this);
					
				// Button and field are added at the same index, which actionPerformed uses to find
				// the field belonging to a pressed button.
				rowButtons.add(rowButton);
				rowFields.add(amountField);
				
				grid.addCell(new JLabel(labelText), count, 0, 1.0, 0.0);
				grid.addCell(amountField,           count, 1, 1.0, 2.0);
				grid.addCell(rowButton,             count, 2, 1.0, 0.0);
				
				count++;
				if(flag) break;
			}
			
			// Button Box
			
			BoxPanel hbox = new BoxPanel(Orientation.Horizontal, 3, null);
			hbox.addGap(10);
			hbox.addComponent(closeButton, 0);
			hbox.addGap(10);
			closeButton.addActionListener(this);
			
			// Add the GUI components to the main dialog
			
			getContentPane().add(grid, strings[10]);
			getContentPane().add(hbox, strings[8]);
			// Application-modal, so setVisible blocks until the dialog is disposed.
			setModalityType(ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			pack();
			setSize(getSize().width + 100, getSize().height);
			setTitle(strings[4]);
			setLocationRelativeTo(null);
			setVisible(true);
			requestFocus();
		}
		
		catch(Exception e) { ErrorLogger.log(e); }
	}
	
	
// Notify of GUI component changes
	
	public void onChange(Object source, Object details) {}
	
	
// Handle Actions
	
	public void actionPerformed(ActionEvent e)
	{
		boolean flag=Flags.skipFlag;
		try
		{
			// Configure elements
			
			String entryName;
			
			AppContext2 context = AppContext2.getInstance();
			
			// Every event walks the row buttons, including close-button events, which match none
			// of them.
			for(int i=0; i < rowButtons.size(); i++)
			{
				if (e.getSource() == rowButtons.get(i))
				{
					JTextField field = rowFields.get(i);
					double value = FieldParser.parseDouble(field, 2000.0, 10.0, 50000.0);
					
					// List index i belongs to row i + 1; for example, the third button (index 2)
					// uses tank 3.
					String tankCommand = Options.getTankName(i + 1);
					
					// Apply value in the workspace database
					
					 entryName = String.format(strings[3], tankCommand, value);
					
					// The two commands run in order with the same tank and value. If the first
					// throws, the second command, the refresh and the log are skipped, and the
					// catch logs the error.
					context.getDatabase().execute(entryName);
					

				     entryName = String.format(strings[1], tankCommand, value);
					
					context.getDatabase().execute(entryName);
					
					// The refresh runs once, after both commands have executed.
					context.refresh();
					
					// Log action
					
					Logger2 logger = AppContext2.getLogService().createLog();
					
					// Each apply creates a new log with a header and one line joining the tank
					// name, a separator string and the value.
					logger.setHeader(strings[2]);
					logger.addLine(tankCommand + strings[0] + Double.toString(value));
				}
				if(flag) break;
			}
			
			// Process button to close the window
			
			if (e.getSource() == closeButton)
			{
				dispose();
			}
		}
		
		catch(Exception ex) { ErrorLogger.log(ex); }
		
	}
	

// GUI Elements
	
	protected JButton closeButton = new JButton(strings[7]);
	/**
	 * Parallel lists; index i in each belongs to the same row.
	 */
	protected ArrayList<JButton> rowButtons = new ArrayList<JButton>();
	protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();
	
	// Encoded UI strings, decoded once when the class is loaded
	private static final String[] strings;
	
	/**
	 * Runs at class initialization, before the closeButton initializer reads its text from
	 * strings.
	 */
	static
	{
		String[] encoded = { "2b\032", "[\021i\\\011F\u007fsW\017]\u007fNx5y,\032O\032^\012\u007fJ{:x\037(\u007fax\0269~ {\\0", "F>Tr{~:L|72,_m", "V\032v\\\017W\u007f|K\024_\u007fNx5y,\032N\023W\015\u007f95s2_$|7n\036j|", "F>Tr{~:L|7a", "S/Ju\"", " o\012)", "Q3Uj>", "A0Om3", "F>Tr{7;", "Q:Tm>`" };
		char[] key = { 18, 95, 58, 25, 91 };
		
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			// Each character is XOR-ed with the key character at its position modulo 5, and the
			// result is interned.
			for (int i = 0; i < chars.length; i++)
				chars[i] ^= key[i % 5];
			strings[n] = new String(chars).intern();
		}
	}
};
