/*
 * A modal dialog that asks for a column name and a numeric type, Int or Double. On OK it registers
 * the name with the database and posts a ColumnsModified event. Two fixed kinds get two extra
 * checkboxes. These decide whether the column also goes to the receiver table, the source table,
 * or both, each under its own fixed kind. The constructor shows the dialog itself, so it returns
 * only after the dialog closes. Validation failures keep the dialog open.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ValueInputDialog extends JDialog implements ActionListener, ItemListener
{
	protected BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
	protected GridBuilder3 gridPanel = new GridBuilder3(3, null);
	protected JButton okButton = new JButton(strings[0]);
	protected JButton cancelButton = new JButton(strings[11]);
	protected JCheckBox autoCheck = new JCheckBox(strings[2]);
	protected JCheckBox nameCheck = new JCheckBox(strings[7]);
	protected JTextField nameField = new JTextField("");
	protected JComboBox<String> typeCombo = new JComboBox<>();
	protected Database database;
	protected String kind;
	protected boolean flag = false;
	protected DataTable sourceTable = null;
	protected DataTable receiverTable = null;
	private static final String strings[];

	public ValueInputDialog(String string, Frame frame, String string2, Database database, DataTable dataTable, DataTable dataTable2)
	{
		// Passing true makes the dialog modal, so setVisible(true) at the end blocks the caller
		// until the dialog is hidden or disposed.
		super(frame, string2, true);
		try
		{
			this.sourceTable = dataTable;
			this.receiverTable = dataTable2;
			this.database = database;
			this.kind = string;
			// The checkbox section appears only when kind matches one of the two fixed kinds,
			// ignoring case.
			this.flag = string.equalsIgnoreCase(strings[9]) || string.equalsIgnoreCase(strings[8]);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(this.gridPanel, strings[4]);
			// n counts rows as cells are added. With the checkboxes, name and type land on rows 2
			// and 3. Without them, they land on rows 0 and 1.
			int n = 0;
			if (this.flag)
			{
				this.gridPanel.addCell(this.autoCheck, n, 1, 1.0, 5.0);
				this.autoCheck.setSelected(true);
				++n;
				this.gridPanel.addCell(this.nameCheck, n, 1, 1.0, 5.0);
				this.nameCheck.setSelected(true);
				++n;
			}
			this.gridPanel.addCell(new JLabel(strings[6]), n, 0, 1.0, 1.0);
			this.gridPanel.addCell(this.nameField, n, 1, 1.0, 5.0);
			++n;
			this.gridPanel.addCell(new JLabel(strings[5]), n, 0, 1.0, 1.0);
			this.gridPanel.addCell(this.typeCombo, n, 1, 1.0, 5.0);
			this.typeCombo.setEditable(false);
			this.typeCombo.addItem(strings[1]);
			this.typeCombo.addItem(strings[10]);
			// Index 0 maps to Int in submitValue and any other index to Double, so Double is the
			// default.
			this.typeCombo.setSelectedIndex(1);
			this.buttonPanel.add(this.okButton, 0);
			this.buttonPanel.add(this.cancelButton, 0);
			this.buttonPanel.setMargin(12);
			this.okButton.addActionListener(this);
			this.cancelButton.addActionListener(this);
			getContentPane().add(this.buttonPanel, strings[3]);
			// 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes it without
			// saving.
			setDefaultCloseOperation(2);
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
	}

	/**
	 * Returns true only when the name was stored. A false return leaves the dialog open.
	 */
	protected boolean submitValue()
	{
		try
		{
			DataType dataType = DataType.Double;
			if (this.typeCombo.getSelectedIndex() == 0)
			{
				dataType = DataType.Int;
			}
			// Example: a name that sanitizes to an empty string clears the field and returns
			// false, so the user can retry.
			String string = NameUtil.sanitize(this.nameField.getText(), false);
			if (string.length() < 1)
			{
				this.nameField.setText("");
				return false;
			}
			if (this.flag)
			{
				if (this.nameCheck.isSelected())
				{
					// A null table is skipped, but the database entry is still written.
					if (this.receiverTable != null)
					{
						this.receiverTable.addColumn(string, dataType);
					}
					this.database.updateObject(strings[8], string, dataType);
				}
				if (this.autoCheck.isSelected())
				{
					if (this.sourceTable != null)
					{
						this.sourceTable.addColumn(string, dataType);
					}
					this.database.updateObject(strings[9], string, dataType);
					// When the shared MainTabPane.skipFlag is nonzero, the name is also registered
					// under this dialog's own kind.
					if (MainTabPane.skipFlag != 0)
					{
						this.database.updateObject(this.kind, string, dataType);
					}
				}
			}
			else
			{
				this.database.updateObject(this.kind, string, dataType);
			}
			// The event is posted even if both checkboxes were cleared, in which case nothing was
			// stored.
			EventBus.post(EventType.ColumnsModified, null, null);
			return true;
		}
		catch (Exception exc)
		{
			// Any failure is logged and reported as false, so the dialog stays open.
			ErrorLogger.log(exc);
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == this.okButton)
			{
				// The dialog is disposed only after a successful submit. Cancel disposes without
				// touching the database.
				if (!this.submitValue()) return;
				this.dispose();
				return;
			}
			if (e.getSource() == this.cancelButton)
			{
				this.dispose();
				return;
			}
		}
		catch (Exception modes)
		{
			ErrorLogger.log(modes);
		}
	}

	// Decodes the XOR-obfuscated string table
	static
	{
		String[] encoded = {"o\003", "i&F", "a$A\035CF'@R\020O=@\021\006S", "s'G\006\013", "c-\\\006\006R", "t1B\027Y", "n)_\027Y", "a$A\035CF'@R\021E+W\033\025E:A", "R-Q\027\012V-@", "S'G\000\000E", "d'G\020\017E", "c)\\\021\006L"};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			// Same scheme as the other string tables: the key cycles through five values by
			// character position modulo 5.
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
					{
						key = 32;
						break;
					}
					case 1:
					{
						key = 72;
						break;
					}
					case 2:
					{
						key = 50;
						break;
					}
					case 3:
					{
						key = 114;
						break;
					}
					default:
					{
						key = 99;
					}
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}

		strings = decoded;
	}
}
