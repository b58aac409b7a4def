/*
 * Fills a menu with cascade and tile commands plus one entry per internal frame of the Desktop
 * each time the menu opens, and empties it again when it closes. Choosing a command calls the
 * matching Desktop method. Choosing a frame entry brings that frame to the front and selects it.
 * Every item uses this menu as its action listener, and actionPerformed tells the items apart by
 * their source.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowMenu
extends JMenu
implements ActionListener, MenuListener
{
    static
    {
        String[] t = new String[ 3 ];
        t[ 0 ] = decode( "+\037\000x=\013" );
        t[ 1 ] = decode( "(\037\002y" );
        t[ 2 ] = decode( "?\027\035\u007f3\030\023" );
        strings = t;
    }
    
    // strings are stored XOR-masked with a repeating five-value key
    private static String
    decode( String masked )
    {
        char[] chars = masked.toCharArray();
        for ( int i = 0 ; i < chars.length ; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0: mask = 124; break;
                case 1: mask = 118; break;
                case 2: mask = 110; break;
                case 3: mask = 28; break;
                default: mask = 82; break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        return new String( chars ).intern();
    }
    
    public
    WindowMenu( Desktop desktop )
    {
        try
        {
            // The cascade and tile items are created once as fields and re-added on every rebuild.
            // Only the per-frame items are new each time.
            this.desktop = desktop;
            setText( strings[0] );
            cascadeItem.addActionListener( this );
            tileItem.addActionListener( this );
            addMenuListener( this );
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    @Override
    public void
    menuCanceled( MenuEvent ev )
    {}
    
    @Override
    public void
    menuDeselected( MenuEvent ev )
    {
        // Emptying on close drops the frame items, so a frame closed since then does not linger
        // into the next open.
        removeAll();
    }
    
    @Override
    public void
    menuSelected( MenuEvent ev )
    {
        try
        {
            rebuildWindowList();
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    @Override
    public void
    actionPerformed( ActionEvent ev )
    {
        try
        {
            if ( ev.getSource() == cascadeItem )
            {
                desktop.cascadeFrames();
            }
            
            else if ( ev.getSource() == tileItem )
            {
                desktop.tileFrames();
            }
            
            else if ( ev.getSource() instanceof FrameMenuItem )
            {
                FrameMenuItem source = (FrameMenuItem) ev.getSource();
                // JInternalFrame.setSelected can throw PropertyVetoException, which the catch
                // below logs.
                FrameMenuItem.frameOf( source ).moveToFront();
                FrameMenuItem.frameOf( source ).setSelected( true );
            }
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    private void
    rebuildWindowList()
    {
        try
        {
            // Clearing first keeps items from piling up if menuSelected runs without a matching
            // menuDeselected.
            removeAll();
            JInternalFrame[] frameList = desktop.getAllFrames();
            add( cascadeItem );
            add( tileItem );
            // The separator between the commands and the frame list is added only when there is at
            // least one frame.
            if ( frameList.length > 0 )
            {
                addSeparator();
            }
            // With no frames, both commands are disabled and they are the only items in the menu.
            cascadeItem.setEnabled( frameList.length > 0 );
            tileItem.setEnabled( frameList.length > 0 );
            for ( int i = 0 ; i < frameList.length ; i++ )
            {
                FrameMenuItem item = new FrameMenuItem( this, frameList[i] );
                // Only the first frame, in the order getAllFrames returns, gets its state set to
                // true.
                item.setState( i == 0 );
                item.addActionListener( this );
                add( item );
            }
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    private Desktop desktop;

    private JMenuItem cascadeItem = new JMenuItem( strings[2] );

    private JMenuItem tileItem = new JMenuItem( strings[1] );

    private static final String[] strings;

}

/* WindowMenu */
