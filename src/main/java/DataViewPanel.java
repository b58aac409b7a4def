/*
 * Shows a window of records from the Candidate context as a table. The user picks the starting
 * record with a slider or a text field, and picks how the raw bytes are read with a type combo.
 * The context calls onChange, which enables the controls, limits the slider to the record count
 * and reloads the table; the slider, field and combo listeners also reload it. The shared updating
 * flag stops the slider and the field from setting off each other's listeners. Each successful
 * reload fires this panel's own notifier, so dependents can re-read getData or getRowIndex.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class DataViewPanel
extends BoxPanel
implements ChangeListener2, ActionListener, ItemListener, ChangeListener
{
    static
    {
        // The four labels are decoded once when the class loads. They sit in the array in a
        // different order from the order they are added to the combo below.
        String[] t = new String[ 4 ];
        t[ 0 ] = decode( "\".58S\007\003\031l" );
        t[ 1 ] = decode( "8\004\027jA" );
        t[ 2 ] = decode( "-\000\027yA" );
        t[ 3 ] = decode( "\"\002\014" );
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
            // The mask repeats every five characters, so character 7 uses the same mask as
            // character 2 (7 % 5 = 2).
            switch ( i % 5 )
            {
                case 0: mask = 107; break;
                case 1: mask = 108; break;
                case 2: mask = 120; break;
                case 3: mask = 24; break;
                default: mask = 53; break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        // Interning makes equal decoded text share one pooled String instance.
        return new String( chars ).intern();
    }
    
    /**
     * Listeners registered here are told after each successful table reload in refreshTable.
     */
    protected ChangeNotifier notifier = new ChangeNotifier();
    public ChangeNotifier
    getNotifier()
    {
        return notifier;
    }
    
    public
    DataViewPanel( Candidate viewer )
    {
        super( Orientation.Vertical, 3, null );
        try
        {
            context = viewer;
            // Registering with the context's notifier is what makes onChange run when the context
            // changes.
            context.getNotifier().addListener( this );
            BoxPanel rowPanel = addPanel( Orientation.Horizontal, 3, null, 0 );
            rowPanel.addComponent( typeCombo, 0 );
            // The order of these adds matters: itemStateChanged maps index 0 to Int, 1 to Short, 2
            // to Float and 3 to FloatIBM, so the four adds must stay in this sequence.
            typeCombo.addItem( strings[3] );
            typeCombo.addItem( strings[1] );
            typeCombo.addItem( strings[2] );
            typeCombo.addItem( strings[0] );
            typeCombo.setSelectedIndex( 0 );
            // The listener is attached after setSelectedIndex(0), so the initial selection does
            // not cause a reload.
            typeCombo.addItemListener( this );
            // Matches combo index 0, so the model and the combo agree before the user chooses
            // anything.
            tableModel.setDataType( DataType.Int );
            rowField.setMinimumSize( new Dimension( 100, 13 ) );
            rowField.addActionListener( this );
            rowPanel.addComponent( rowField, 2 );
            rowPanel.addComponent( rowSlider, 10 );
            rowSlider.addChangeListener( this );
            addComponent( tablePanel, 10 );
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
    }
    
    public byte[]
    getData()
    {
        return tableModel.getBytes();
    }
    
    public int
    getRowIndex()
    {
        try
        {
            // The field holds a 1-based record number, and subtracting one gives the 0-based
            // index, e.g. "5" gives 4. Non-numeric text is logged and 0 is returned.
            return Integer.parseInt( rowField.getText() ) - 1;
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        return 0;
    }
    protected void
    refreshTable()
    {
        
        try
        {
            // An empty model goes in first, so the table stays blank when the context has no data
            // or the field text fails to parse.
            tablePanel.getTable().setModel( new DefaultTableModel() );
            if ( !context.hasData() )
                return;
            int compartment = Integer.parseInt( rowField.getText() );
            compartment -= 1;
            int recordCount = context.getRecordCount();
            // Loads from the 0-based compartment, using the header's record length and the total
            // record count.
            tableModel.load( context.getData(), compartment, context.getHeader().recordLength, recordCount );
            tablePanel.getTable().setModel( tableModel );
            // Fired only after the loaded model is back on the table, so listeners see the new
            // contents.
            notifier.fireChange( this, null );
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    // interface ChangeListener
    @Override
    public void
    stateChanged( ChangeEvent changeEvent )
    {
        
        try
        {
            // Skips slider events caused by actionPerformed or onChange moving the slider
            // themselves.
            if ( updating )
                return;
            updating = true;
            int position = rowSlider.getValue();
            // Slider positions are 0-based while the field shows 1-based numbers, so position 4
            // shows "5".
            rowField.setText( Integer.toString( 1 + position ) );
            refreshTable();
            updating = false;
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    // interface ItemListener
    @Override
    public void
    itemStateChanged( ItemEvent itemEvent )
    {
        
        try
        {
            if ( updating )
                return;
            if ( typeCombo.getSelectedIndex() == 0 )
            {
                tableModel.setDataType( DataType.Int );
            }
            if ( typeCombo.getSelectedIndex() == 1 )
            {
                tableModel.setDataType( DataType.Short );
            }
            if ( typeCombo.getSelectedIndex() == 2 )
            {
                tableModel.setDataType( DataType.Float );
            }
            if ( typeCombo.getSelectedIndex() == 3 )
            {
                tableModel.setDataType( DataType.FloatIBM );
            }
            // Whatever index is selected, the table is reloaded with the newly set type.
            refreshTable();
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    // interface ActionListener
    @Override
    public void
    actionPerformed( ActionEvent clickEvent )
    {
        
        try
        {
            if ( updating )
                return;
            updating = true;
            // Text "0" or any negative number gives -1 or below and is raised to 0. The slider
            // then keeps the value inside its own range.
            int sliderIndex = Integer.parseInt( rowField.getText() ) - 1;
            sliderIndex = Math.max( sliderIndex, 0 );
            // Moving the slider raises stateChanged, which updating suppresses, so the table is
            // reloaded only once, by the call below.
            rowSlider.setValue( sliderIndex );
            refreshTable();
            updating = false;
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
            // Clears the flag so that a bad entry, such as non-numeric text, does not leave the
            // listeners blocked.
            updating = false;
        }
        
    }
    
    // interface ChangeListener2
    public void
    onChange( Object source, Object obj )
    {
        
        try
        {
            // Ignores notifications from any source other than the context this panel watches.
            if ( source != context )
                return;
            // Set before the slider and field are touched, so their listeners do not reload while
            // the new range is applied.
            updating = true;
            typeCombo.setEnabled( context.hasData() );
            rowSlider.setEnabled( context.hasData() );
            rowField.setEnabled( context.hasData() );
            if ( !context.hasData() )
                return;
            int maximumValue = context.getRecordCount();
            // The slider's upper limit sits eight below the record count. With 100 records the
            // maximum is 92, so a slider at 95 is pulled back to 92 and the field shows 93. With
            // fewer than eight records the value becomes 0.
            if ( rowSlider.getValue() > maximumValue - 8 )
            {
                int sliderValue = Math.max( maximumValue - 8, 0 );
                rowSlider.setValue( sliderValue );
                rowField.setText( Integer.toString( 1 + sliderValue ) );
            }
            else
                rowField.setText( Integer.toString( 1 + rowSlider.getValue() ) );
            rowSlider.setMaximum( maximumValue - 8 );
            refreshTable();
            updating = false;
        }
        
        catch ( Exception e )
        {
            ErrorLogger.log( e );
        }
        
    }
    
    protected Candidate context;

    /**
     * Starts true, so slider, field and combo events are ignored until onChange has run through
     * with data and cleared it.
     */
    protected boolean updating = true;

    protected TableHolder tablePanel = new TableHolder();

    protected JTextField rowField = new JTextField( "" );

    protected JSlider rowSlider = new JSlider();

    protected JComboBox<String> typeCombo = new JComboBox<String>();

    protected DataTableModel tableModel = new DataTableModel( this );

    private static final String[] strings;

}

/* DataViewPanel */
