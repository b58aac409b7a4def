/*
 * Builds a row or column of mutually exclusive radio buttons from the given labels and forwards
 * each button click as a change through its ChangeNotifier. The selection is read and set by
 * position in the buttons list, which follows the label order, and the first button starts
 * selected.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioButtonPanel extends BoxPanel implements ActionListener
{
	protected ChangeNotifier notifier = new ChangeNotifier();
	public ChangeNotifier getNotifier() { return this.notifier; }
	
	protected ArrayList buttons = new ArrayList();
	protected ButtonGroup buttonGroup = new ButtonGroup();
	
	public RadioButtonPanel(Orientation orient, String label, String... toks)
	{
		super(orient, 0, label);
		try
		{
			String[] labels = toks;
			int i = toks.length;
			for (int k = 0; k < i; k++)
			{
				String tok = labels[k];
				
				JRadioButton btn = new JRadioButton(tok);
				this.addComponent(btn, 0);
				btn.addActionListener(this);
				
				this.buttonGroup.add(btn);
				this.buttons.add(btn);
				
				// When ItemSelectorComboBox.skipLoop is set, only the first label gets a button.
				if (ItemSelectorComboBox.skipLoop) break;
			}
			
			((JRadioButton)this.buttons.get(0)).setSelected(true);
			
			this.setMargin(10);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	/**
	 * An index outside the list throws from get and is only logged, leaving the current selection
	 * as it was.
	 */
	public void selectButton(int index)
	{
		try
		{
			((JRadioButton)this.buttons.get(index)).setSelected(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	public int getSelectedIndex()
	{
		try
		{
			// Returns the position of the first selected button, and 0 when none is found, the
			// same answer as when the first button is selected.
			for (int i = 0; i < this.buttons.size(); i++)
			{
				JRadioButton btn = (JRadioButton)this.buttons.get(i);
				if (btn.isSelected())
					return i;
				if (ItemSelectorComboBox.skipLoop) break;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		
		return 0;
	}
	
	/**
	 * Fires on every click, even on the button that is already selected, while setSelected called
	 * from selectButton sends no action event here.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			this.notifier.fireChange(this, null);
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
