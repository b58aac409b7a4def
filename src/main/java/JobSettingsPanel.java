/*
 * Collects start and end values for a histogram job, runs the job when the button is pressed, and
 * publishes the resulting Calculator. startJob builds a fresh Calculator from the application
 * context and feeds it to a HistogramAccumulator over the application table, with this panel
 * receiving progress. It then fires this panel's notifier. getResult hands out the Calculator only
 * while the enable checkbox is ticked, and toggling that box also fires the notifier so listeners
 * re-read it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class JobSettingsPanel
extends BoxPanel
implements ActionListener, ChangeListener2, Listener2
{
    static
    {
        String[] t = new String[ 6 ];
        t[ 0 ] = decode( "]6\022\007C" );
        t[ 1 ] = decode( "=rCE\007T" );
        t[ 2 ] = decode( "<sL" );
        t[ 3 ] = decode( "-iOG\006\032c\002C\033\013&J^\000\032iEE\022\003&EE\032\012" );
        t[ 4 ] = decode( "<cNV\007\007pG\027\007\001&V_\026NuVV\001\032" );
        t[ 5 ] = decode( "+hF\015" );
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
            // Each character is XORed with the key entry chosen by its position modulo five.
            switch ( i % 5 )
            {
                case 0: mask = 110; break;
                case 1: mask = 6; break;
                case 2: mask = 34; break;
                case 3: mask = 55; break;
                default: mask = 115; break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        return new String( chars ).intern();
    }
    
    /**
     * Fired after a job finishes and whenever the enable checkbox is toggled.
     */
    protected ChangeNotifier notifier = new ChangeNotifier();
    public ChangeNotifier
    getNotifier()
    {
        return notifier;
    }
    
    public
    JobSettingsPanel()
    {
        super( Orientation.Vertical, 0, null );
        try
        {
            addComponent( enableCheck, 0 );
            enableCheck.addActionListener( this );
            GridBuilder3 grid = addGrid( 0, 0 );
            // Rows 0 to 2 hold the start field, the end field and the flag checkbox. Row 2 takes a
            // blank label so the checkbox lines up in the value column.
            grid.addRow( 0, new JLabel( strings[1] ), startField );
            grid.addRow( 1, new JLabel( strings[5] ), endField );
            grid.addRow( 2, new JLabel( " " ), flagCheck );
            runButton = addButton( strings[2], this, 0 );
            addComponent( progressBar, 0 );
            // The range 0 to 1000 pairs with setProgress multiplying by ten, so progress fractions
            // run from 0 to 100.
            progressBar.setMaximum( 1000 );
            progressBar.setMinimum( 0 );
            addGap( 10 );
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    @Override
    public void
    setProgress( double fraction )
    {
        try
        {
            if ( progressBar != null )
            {
                // A fraction of 42.5 gives bar value 425. paintImmediately redraws the bar at once
                // instead of queuing a repaint.
                progressBar.setValue( (int) ( fraction * 10.0 ) );
                progressBar.paintImmediately( 0, 0, 777, 33 );
            }
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
    }
    
    public void
    setStatus( String ss )
    {}

    public Calculator
    getResult()
    {
        try
        {
            // An unticked box means no result is offered, even if a job has already produced one.
            if ( !enableCheck.isSelected() )
                return null;
            return result;
        }
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        return null;
    }
    protected void
    startJob()
    {
        try
        {
            // A new Calculator replaces any earlier result before the job starts.
            result = AppContext2.getInstance().createCalculator();
            // Ticking the box makes getResult return the new result.
            enableCheck.setSelected( true );
            double binValue = FieldParser.parseDouble( startField, 0.0, 0.0, 100000.0 );
            // endValue first holds start + 1 only so it can be passed to the parse call below. For
            // a start of 50, that call receives 30000.0, 51.0 and 100050.0.
            double endValue = binValue + 1.0;
            endValue = FieldParser.parseDouble( endField, 30000.0, endValue, binValue + 100000.0 );
            
            // The flag checkbox's state is passed to the accumulator as its relative argument.
            boolean relative = flagCheck.isSelected();
            HistogramAccumulator accumulator =
                new HistogramAccumulator( this, binValue, endValue, relative, result );
            
            // This panel is both the accumulator's first argument and the listener given to run,
            // so setProgress receives the job's progress.
            accumulator.run( AppContext2.getInstance().getTable(), this );
            // The bar is reset after run returns, and then listeners are told that a new result
            // exists.
            progressBar.setValue( 0 );
            notifier.fireChange( this, null );
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
    }

    // interface ChangeListener2
    public void
    onChange( Object source, Object info )
    {}
    
    // interface ActionListener
    @Override
    public void
    actionPerformed( ActionEvent ev )
    {
        
        try
        {
            if ( ev.getSource() == runButton )
            {
                startJob();
            }
            
            else if ( ev.getSource() == enableCheck )
            {
                // Toggling the checkbox changes what getResult returns, so listeners are notified
                // to re-read it.
                notifier.fireChange( this, null );
            }
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    protected Calculator result;

    protected JCheckBox enableCheck = new JCheckBox( strings[3] );

    protected JTextField startField = new JTextField( "" );

    protected JTextField endField = new JTextField( strings[0] );

    protected JCheckBox flagCheck = new JCheckBox( strings[4] );

    /**
     * Assigned in the constructor by addButton and compared by identity in actionPerformed.
     */
    protected JButton runButton;

    protected JProgressBar progressBar = new JProgressBar();

    private static final String[] strings;

}

/* JobSettingsPanel */
