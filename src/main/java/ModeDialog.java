/*
 * Application-modal dialog for choosing a ChoiceKind from a vertical radio-button panel holding
 * the descriptions of the first three ChoiceKind values. presentDialog clears confirmed,
 * preselects the button for the session's current choice through SensitivityHook.indexOf, then
 * shows the dialog and blocks until it closes. The confirm button maps the selected index back
 * through SensitivityHook.fromIndex, stores it in the AppContext2 session and sets confirmed.
 * Cancel and the window close button leave the session unchanged. Button labels, layout
 * constraints, the title and one RadioButtonPanel argument come from a six-entry string table
 * built once at class load.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ModeDialog extends JDialog implements ActionListener, ChangeListener2
{
	/**
	 * Fetched once in the constructor; presentDialog reads the current choice from it, and a
	 * confirm writes the new one back.
	 */
	protected AppContext2 session;
	protected RadioButtonPanel modeSelector;
	protected JButton confirmButton = new JButton( encodedStrings[4] );
	protected JButton cancelButton  = new JButton( encodedStrings[5]);

	/**
	 * Tells the caller, after presentDialog returns, whether that showing ended with confirm; it
	 * stays false on cancel or window close.
	 */
	public boolean confirmed = false;
	
	private static final String encodedStrings[];

	/**
	 * Same scheme as the other string tables: each source string is XORed character by character
	 * with five keys that cycle by position, then interned and stored. state chains the sources so
	 * slots 0 to 5 fill in order before the array is published.
	 */
	static 
	{
		String[] strings = new String[6];
		String[] target = strings;
		int slot = 0;
		String source = "\033Zv9 *";
		int next = -1;

		outer: while ( true )
		{
			int state = next;
			char[] chars = source.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;

			if ( length <= 1 )
				done = 0;
			else
				done = 1;

			while ( true )
			{
				if ( done == 0 )
				{
					char[] work = buffer;
					int at = pos;

					while ( true )
					{
						char ch = work[at];
						int key;

						switch ( pos % 5 )
						{
							case 0:
								key = 88;
								break;
							case 1:
								key = 63;
								break;
							case 2:
								key = 24;
								break;
							case 3:
								key = 77;
								break;
							default:
								key = 69;
								break;
						} // switch

						work[at] = (char) (ch ^ key);
						pos++;

						if ( limit != 0 ) break;

						work = buffer;
						at = limit;
					} // while

					done = 1;
					continue;
				} // if

				if ( limit <= pos )
				{
					String plain = new String( buffer ).intern();

					switch ( state )
					{
						case 0:
							target[slot] = plain;
							target = strings;
							slot = 2;
							source = "\013Zt(&,\037u\"!=";
							next = 1;
							continue outer;

						case 1:
							target[slot] = plain;
							target = strings;
							slot = 3;
							source = "\013Pm9-";
							next = 2;
							continue outer;

						case 2:
							target[slot] = plain;
							target = strings;
							slot = 4;
							source = "\027t";
							next = 3;
							continue outer;

						case 3:
							target[slot] = plain;
							target = strings;
							slot = 5;
							source = "\033^v. 4";
							next = 4;
							continue outer;

						case 4:
							target[slot] = plain;
							encodedStrings = strings;
							break outer;

						default:
							target[slot] = plain;
							target = strings;
							slot = 1;
							source = "\025P|(";
							next = 0;
							continue outer;
					} // switch
				} // if

				done = 0;
			} // while
		} // outer

	} // static

	public ModeDialog()
	{
		try
		{
			session = AppContext2.getInstance();
			getContentPane().setLayout( new BorderLayout() );

			BoxPanel verticalPanel = new BoxPanel(Orientation.Vertical, 3, null);

			// The three buttons appear in ChoiceKind declaration order for indexes 0 to 2;
			// presentDialog and actionPerformed translate between these indexes and choices only
			// through SensitivityHook.
			modeSelector = new RadioButtonPanel(
				Orientation.Vertical,
				encodedStrings[1],
				ChoiceKind.values()[0].Description,
				ChoiceKind.values()[1].Description,
				ChoiceKind.values()[2].Description);

			verticalPanel.addComponent( modeSelector, 0);

			BoxPanel horizontalPanel = new BoxPanel( Orientation.Horizontal, 3, null);
			horizontalPanel.addComponent( confirmButton, 0);
			horizontalPanel.addComponent( cancelButton, 0 );
			horizontalPanel.addGap( 10);

			confirmButton.addActionListener(this);
			cancelButton.addActionListener(this);

			getContentPane().add( verticalPanel, encodedStrings[0]);
			getContentPane().add( horizontalPanel, encodedStrings[3]);

			// Application modality makes setVisible(true) in presentDialog block until the dialog
			// is hidden or disposed, so confirmed is settled by the time it returns.
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

			// Closing the window only hides it, ending presentDialog without touching confirmed or
			// the session, the same outcome as cancel.
			setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );

			// pack sizes the dialog to its content before setLocationRelativeTo(null) centers it
			// on screen, so the centering uses the final size.
			pack();

			setTitle( encodedStrings[2] );
			setLocationRelativeTo( null );

		} // try

		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch

	} // constructor

	public void presentDialog()
	{
		try
		{
			// Reset on every showing so that a confirm from an earlier showing is not reported
			// again.
			confirmed = false;

			// If the current choice cannot be mapped to a button, the error is swallowed and the
			// dialog still opens with whatever button was selected before.
			try
			{
				int index = SensitivityHook.indexOf( session.getChoice() );
				modeSelector.selectButton( index);
			} // try

			catch( Exception e )
			{}

			setVisible(true);
			requestFocus();
		} // try

		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch

	} // presentDialog

	/**
	 * Radio changes are not acted on here; the choice is read only when confirm is pressed.
	 */
	public void onChange( Object from, Object value)
	{}	
	
	@Override
	public void actionPerformed( ActionEvent evt )
	{
		try
		{
			// Confirm path; after dispose the cancel test below fails and the method returns.
			if ( evt.getSource() == confirmButton )
			{
				ChoiceKind value = SensitivityHook.fromIndex( modeSelector.getSelectedIndex() );

				session.setChoice( value);

				confirmed = true;

				dispose();
			} // ok

			// Any source other than the two buttons is ignored, and only cancel reaches the
			// dispose below.
			if ( evt.getSource() != cancelButton ) return;			

			dispose();

		} // try

		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch

	} // actionPerformed

} // class
