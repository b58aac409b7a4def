import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// This class is used as a base class by wrapper panels that lay out controls using a grid.
public class FormPanel extends JPanel
{
	// Fields specific to FormPanel.
	protected GridBagLayout layout=new GridBagLayout(); // Layout of UI components inside the panel.
	/**
	 * Inset in pixels on every side of each component; constructors clamp negatives to 0.
	 */
	protected int padding=2; // Padding around each component.

	// Constructor.
	public FormPanel(int iPadding,String sTitle)
	{
		try
		{
			// Save parameter.
			padding=Math.max(0,iPadding);

			// Determine border.
			if (sTitle!=null) {setBorder(BorderFactory.createTitledBorder(sTitle));}
			// With DebugFlags.active a bevel replaces the titled border, so the title is not
			// shown. Without a title the border is always a bevel.
			if (sTitle==null || DebugFlags.active) {setBorder(BorderFactory.createRaisedBevelBorder());}

			// Apply layout.
			setLayout(layout);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Constructor.
	public FormPanel(int iPadding)
	{
		try
		{
			// Save parameter.
			padding=Math.max(0,iPadding);

			// Apply layout.
			setLayout(layout);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Add text field.
	public JTextField addTextField(String sText,int iRow,int iColumn,double dWy,double dWx,int iHeight,int iWidth) throws Exception
	{
		try
		{
			// Create text field.
			JTextField textField=new JTextField(sText);

			// Place the text field on the form.
			placeComponent(textField,iRow,iColumn,dWy,dWx,iHeight,iWidth);
			return textField;
		}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Add text label.
	public JLabel addLabel(String sText,int iRow,int iColumn) throws Exception
	{
		// Create a label of minimal size and place it on the form.
		try {return addLabelWithConstraints(sText,iRow,iColumn,0.0,0.0,1,1);}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Add text label.
	public JLabel addLabelWithAlignment(String sText,int iRow,int iColumn,int iGap,int iAlignment) throws Exception
	{
		// Create a label of minimal size and place it on the form.
		try
		{
			JLabel label=new JLabel(sText,iAlignment);
			placeComponent(label,iRow,iColumn,0.0,0.0,1,1);
			return label;
		}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Add text label to the form with constraints.
	public JLabel addLabelWithConstraints(String sText,int iRow,int iColumn,double dWy,double dWx,int iHeight,int iWidth) throws Exception
	{
		try
		{
			// Create label.
			JLabel label=new JLabel(sText);

			// Place the label on the form.
			placeComponent(label,iRow,iColumn,dWy,dWx,iHeight,iWidth);
			return label;
		}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Add button.
	public JButton addButton(String sText,ActionListener listener,int iRow,int iColumn) throws Exception
	{
		try
		{
			// Create button.
			JButton oButton=new JButton(sText);

			// Connect button to event listener.
			try {if (listener!=null) {oButton.addActionListener(listener);}}
			catch (Exception e) {throw e;}

			// Place the button on the form.
			placeAt(oButton,iRow,iColumn);
			return oButton;
		}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Add a component in given position  with minumum weights.
	public void placeAt(Component comp,int iRow,int iColumn) throws Exception
	{
		// Smal weights, small size.
		try {placeComponent(comp,iRow,iColumn,0.0,0.0,1,1);}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Add weighted controls.
	public void placeWeighted(Component comp,int iRow,int iColumn,double dWy,double dWx) throws Exception
	{
		try {placeComponent(comp,iRow,iColumn,dWy,dWx,1,1);}
		catch (Exception e) {ErrorLogger.log(e);throw e;}
	}

	// Add a component to the form.
	public void placeComponent(Component comp,int iRow,int iColumn,double dWy,double dWx,int iHeight,int iWidth) throws Exception
	{
		// Local variables.
		boolean bToggle=DebugFlags.active;

		// Place component on the form.
		try
		{
			// Create constrains.
			GridBagConstraints oCnst=new GridBagConstraints();
			// gridx takes the column and gridy the row, the reverse of the parameter order.
			oCnst.gridx=iColumn;
			oCnst.gridy=iRow;
			oCnst.weightx=Math.max(dWx,0.0);
			oCnst.weighty=Math.max(dWy,0.0);
			// Clamped again because subclasses can set the protected padding field directly.
			oCnst.insets=new Insets(Math.max(padding,0),Math.max(padding,0),Math.max(padding,0),Math.max(padding,0));
			// Spans below 1 become 1 and negative weights become 0, so bad arguments still place
			// the component.
			oCnst.gridheight=Math.max(iHeight,1);
			oCnst.gridwidth=Math.max(iWidth,1);
			// The component stretches to fill its whole cell, both ways.
			oCnst.fill=GridBagConstraints.BOTH;
			oCnst.anchor=GridBagConstraints.CENTER;

			// Add component and constraints.
			layout.setConstraints(comp,oCnst);
			// The constraints are set before add, so the layout uses them when laying the
			// component out.
			add(comp);
		}
		catch (Exception e) {ErrorLogger.log(e);throw e;}

		// Toggle the shared error log flag when the debug flag was set.
		if (!bToggle) {return;}
		ErrorLogger.reported=!ErrorLogger.reported;
	}

	// Determine weights of controls line 2.
	public void placeRow2(int iRow,Component p0,Component p1)
	{
		// The placeRow methods log failures instead of throwing, unlike placeAt and placeWeighted.
		// A failed component leaves the rest of the row unplaced.
		try
		{
			placeWeighted(p0,iRow,0,0.0,0.0);
			// Column 0 has weight 0 and keeps its preferred width; spare width goes to the
			// weighted columns in proportion to their weights.
			placeWeighted(p1,iRow,1,0.0,9.0);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Determine weights of controls.
	public void placeRow3(int iRow,Component comp_1,Component comp_2,Component comp_3)
	{
		try
		{
			placeWeighted(comp_1,iRow,0,0.0,0.0);
			placeWeighted(comp_2,iRow,1,0.0,9.0);
			placeWeighted(comp_3,iRow,2,0.0,9.0);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Determine weights of controls.
	public void placeRow3Weighted(int iRow,Component comp_1,Component comp_2,Component comp_3,int iWeight_1,int iWeight_2,int iWeight_3)
	{
		try
		{
			// The int weights become double weightx values; negatives are clamped to 0 in
			// placeComponent.
			placeWeighted(comp_1,iRow,0,0.0,iWeight_1);
			placeWeighted(comp_2,iRow,1,0.0,iWeight_2);
			placeWeighted(comp_3,iRow,2,0.0,iWeight_3);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Determine weights of controls.
	public void placeRow4(int iRow,Component p0,Component p1,Component p2,Component p3)
	{
		try
		{
			// Equal weights of 9 share spare width evenly across the four columns.
			placeWeighted(p0,iRow,0,0.0,9.0);
			placeWeighted(p1,iRow,1,0.0,9.0);
			placeWeighted(p2,iRow,2,0.0,9.0);
			placeWeighted(p3,iRow,3,0.0,9.0);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	// Determine weights of controls.
	public void placeRow4Weighted(int iRow,Component comp_1,Component comp_2,Component comp_3,Component comp_4,int iWeight_1,int iWeight_2,int iWeight_3,int iWeight_4)
	{
		try
		{
			placeWeighted(comp_1,iRow,0,0.0,iWeight_1);
			placeWeighted(comp_2,iRow,1,0.0,iWeight_2);
			placeWeighted(comp_3,iRow,2,0.0,iWeight_3);
			placeWeighted(comp_4,iRow,3,0.0,iWeight_4);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}
}
