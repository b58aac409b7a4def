/*
 * Shows a modal progress dialog that starts an Accumulator2 job shortly after it appears and
 * closes itself once the job returns. The constructor builds the message field and the bar, starts
 * a 100 ms Swing timer, and then shows the dialog. Because the dialog is application-modal,
 * setVisible blocks the constructor until dispose. On the third timer tick, actionPerformed stops
 * the timer, runs the controller once with this dialog as its progress listener, and disposes the
 * dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ProgressDialog2
extends JDialog
implements ActionListener, Listener2
{
    static
    {
        String[] t = new String[ 4 ];
        t[ 0 ] = decode( "V\002\006?zg" );
        t[ 1 ] = decode( "Q\010\006." );
        t[ 2 ] = decode( "T\013\032.~q\036H9j{\011\001%x" );
        t[ 3 ] = decode( "F\023\0119k|\011\017kv{G" );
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
                case 0: mask = 21; break;
                case 1: mask = 103; break;
                case 2: mask = 104; break;
                case 3: mask = 75; break;
                default: mask = 31; break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        return new String( chars ).intern();
    }
    
    /**
     * Fires every 100 ms on the event dispatch thread, which keeps pumping events while the modal
     * dialog is shown.
     */
    protected Timer timer = new Timer( 100, this );
    
    public
    ProgressDialog2( Accumulator2 controller, String jobName )
    {
        try
        {
            this.controller = controller;
            getContentPane().setLayout( new BorderLayout() );
            BoxPanel panel = new BoxPanel( Orientation.Vertical, 3, null );
            panel.addComponent( messageField, 0 );
            panel.addComponent( progressBar, 0 );
            progressBar.setMinimum( 0 );
            progressBar.setMaximum( 1000 );
            // The panel is added under the layout constraint held in strings[0].
            getContentPane().add( panel, strings[0] );
            timer.start();
            setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
            setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
            pack();
            // Widens the packed size by 300 pixels and keeps the packed height.
            setSize( getSize().width + 300, getSize().height );
            setTitle( jobName );
            setLocationRelativeTo( null );
            setVisible( true );
            requestFocus();
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    // interface Listener2
    @Override
    public void
    setProgress( double fraction )
    {
        try
        {
            // Clamped to 0 to 99.99, so on the 0 to 1000 bar the largest value is 999. An input of
            // 150 shows as 999, and -5 shows as 0.
            fraction = Math.max( fraction, 0.0 );
            fraction = Math.min( fraction, 99.99 );
            progressBar.setValue( (int) ( fraction * 10.0 ) );
            // Redraws the bar straight away instead of queuing a repaint, and setMessage does the
            // same for the text field.
            progressBar.paintImmediately( 0, 0, 500, 30 );
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    public void
    setMessage( String message )
    {
        try
        {
            messageField.setText( message );
            messageField.paintImmediately( 0, 0, 500, 30 );
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    @Override
    public void
    actionPerformed( ActionEvent clickEvent )
    {
        try
        {
            if( clickEvent.getSource() == timer )
            {
                // Prints the current tick count on every tick.
                System.out.println( strings[3] + ticks );
                ticks++;
                // The third tick comes about 300 ms after the timer starts, so the dialog is
                // already showing when the job begins.
                if ( ticks >= 3 )
                {
                    timer.stop();
                    // With the field null, the source check above no longer matches, so no later
                    // event reaches this branch.
                    timer = null;
                    // started ensures the controller runs at most once for this dialog.
                    if ( !started )
                    {
                        started = true;
                        // This dialog is passed as the listener, so the job's progress flows into
                        // setProgress.
                        controller.run( AppContext2.getInstance().getTable(), this );
                        System.out.println( strings[1] );
                    }
                    else
                    {
                        System.out.println( strings[2] );
                    }
                    // Disposing closes the dialog, which lets the blocked setVisible call in the
                    // constructor return.
                    dispose();
                }
            }
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    protected JProgressBar progressBar = new JProgressBar();

    protected JTextField messageField = new JTextField( "" );

    protected Accumulator2 controller;

    protected boolean started = false;

    protected int ticks = 0;

    private static final String[] strings;

}

/* ProgressDialog2 */
