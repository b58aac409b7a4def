/*
 * Modal picker that lists the names returned by the provider's listTables() in a single-selection
 * JList, with a horizontal panel holding the OK button. Selecting a row stores that name in
 * AppContext's selectedItem and disposes the dialog. Pressing OK stores null instead and disposes
 * it. The constructor builds, sizes and shows the dialog itself, so the caller reads selectedItem
 * after construction returns. The OK label and layout constraints come from the static string
 * table, which the language fills at class load before any instance field initializer reads it.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ItemPickerDialog2 extends JDialog implements ActionListener, ListSelectionListener
{
	protected BoxPanel buttonPanel = new BoxPanel( Orientation.Horizontal, 3, null);
	protected JButton okButton = new JButton( encodedStrings[2] );

	protected JList itemList = new JList();
	protected ArrayList<String> items = new ArrayList<String>();

	protected Database provider;
	private static final String encodedStrings[];

	/**
	 * Builds the table one source string at a time. Each pass XORs the character at position p
	 * with one of five keys picked by p % 5, and once every character is done the result is
	 * interned and stored in the current slot. state then chooses the next source, so slots 0, 1
	 * and 2 fill in that order and the array is published only after the last one.
	 */
	static 
	{
		String[] strings = new String[3];
		String[] target = strings;
		int slot = 0;
		String source = "d5\035m(";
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
								key = 55;
								break;
							case 1:
								key = 90;
								break;
							case 2:
								key = 104;
								break;
							case 3:
								key = 25;
								break;
							default:
								key = 64;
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
							source = "y5\006|";
							next = 1;
							continue outer;

						case 1:
							target[slot] = plain;
							encodedStrings = strings;
							break outer;

						default:
							target[slot] = plain;
							target = strings;
							slot = 1;
							source = "t?\006m%E";
							next = 0;
							continue outer;
					} // switch
				} // if

				done = 0;
			} // while
		} // outer

	} // static

	public ItemPickerDialog2( Frame ownerFrame, String title, Database provider)
	{
		// The true flag makes the dialog modal, so setVisible(true) below blocks until a listener
		// calls dispose().
		super( ownerFrame, title, true );

		try
		{
			this.provider = provider;

			getContentPane().setLayout( new BorderLayout() );

			getContentPane().add( new JScrollPane( itemList), encodedStrings[1]);
			itemList.addListSelectionListener(this);
			itemList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

			// items is replaced with the provider's list, and the JList gets the same elements in
			// the same order. A list row index is therefore also an index into items, which
			// valueChanged relies on.
			items = provider.listTables();
			itemList.setListData( items.toArray() );

			buttonPanel.addGap( 12 );
			buttonPanel.addComponent( okButton, 0);
			buttonPanel.addGap( 12);

			okButton.addActionListener(this);

			getContentPane().add( buttonPanel, encodedStrings[0]);

			setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

			setSize( 300, 380);

			setLocationRelativeTo( null);
			setVisible( true);
		} // try

		catch( Exception e)
		{
			// Any exception while building, including one from listTables, is only logged; the
			// dialog is then not shown and the constructor returns normally.
			ErrorLogger.log(e);
		} // catch

	} // constructor

	/**
	 * Any selection change that leaves a row selected finishes the pick at once, with no separate
	 * confirm step. getSelectedIndex gives -1 when nothing is selected, which the check below
	 * skips.
	 */
	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		try
		{
			int selectIndex = itemList.getSelectedIndex();

			try
			{
				if ( selectIndex >= 0)
				{				
					AppContext.getInstance().selectedItem = items.get( selectIndex );

					dispose();
				} // if

			} // try

			catch( Exception e )
			{
				throw( e );
			} // catch

		} // try

		catch( Exception e)
		{
			ErrorLogger.log(e);
		} // catch

	} // valueChanged

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		try
		{

			// OK means no pick was made, so selectedItem is cleared to null before closing; events
			// from other sources are ignored.
			if ( evt.getSource() == okButton )
			{
				AppContext.getInstance().selectedItem = null;

				dispose();
				return;
			} // if

		} // try

		catch( Exception e )
		{
			ErrorLogger.log(e);
		} // catch

	} // actionPerformed

} // class
