/*
 * Builds a panel with a source selector, a value list, a numeric field, outline and label
 * checkboxes, an apply button and a zoomable, pannable map view. Every control change ends in
 * applySelection, which clears the view's display model and picks one calculator from the current
 * model by source index. It then adds the optional overlay layers loaded from resources and
 * refreshes the view. populateValues fills the value list with one entry per model step, and the
 * updating flag, while true, makes item events do nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LayerSourcePanel extends BoxPanel implements ActionListener, ItemListener{

	private static final String[] stringTable = {
		decode("\037,?5X"),
		decode("\0017> \016l9.e\024-4/ "),
		decode("\032960\007v"),
		decode("\00098 \016?"),
		decode("\015(*)\033"),
		decode("\003-.)\013\"="),
		decode("\0169) B!7> \016"),
		decode("\037,?5B(1<#\007>=4&\007"),
		decode("\037,?5B!7> \016"),
		decode(" 98 \016?"),
		decode("#-.)\013\"="), };

	// Strings are stored XOR-masked with a five-character key
	private static String decode( String s ){
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ){
			int key;
			switch( i % 5 ){
				case 0: key = 76; break;
				case 1: key = 88; break;
				case 2: key = 90; break;
				case 3: key = 69; break;
				default: key = 98; break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}

	public JComboBox< String > sourceCombo = new JComboBox< String > ();
	public JComboBox< String > valueCombo = new JComboBox< String > ();
	public JTextField valueField = new JTextField( "" );
	public JCheckBox labelCheck = new JCheckBox( stringTable[3] );
	public JCheckBox outlineCheck = new JCheckBox( stringTable[5] );
	public JButton applyButton;
	public ViewPanel2 mapView;
	/**
	 * While true, itemStateChanged returns at once, so code that refills the combos can set it to
	 * avoid a redraw per change.
	 */
	public boolean updating = false;
	final MapWindow owner;

	public LayerSourcePanel( MapWindow owner, boolean ApplyEnable ){
		super( Orientation.Vertical, 0, null );

		// Keep a reference to the parent
		this.owner = owner;

		try	{

			BoxPanel topBox = addPanel( 0, null, 0 );

			topBox.addComponent( sourceCombo, 0 );
			topBox.addComponent( new JLabel( stringTable[0] ), 0 );
			topBox.addComponent( valueCombo, 2 );
			topBox.addComponent( new JLabel( stringTable[2] ), 0 );
			topBox.addComponent( valueField, 2 );

			// The item order defines the index mapping used in applySelection: 0 base calculator,
			// 1 step calculator, 2 step difference, 3 the value typed in the field.
			sourceCombo.addItem( stringTable[6] );
			sourceCombo.addItem( stringTable[8] );
			sourceCombo.addItem( stringTable[7] );
			sourceCombo.addItem( stringTable[1] );
			sourceCombo.setSelectedIndex( 0 );
			// Listeners are attached only after the first item is selected, so building the list
			// fires no applySelection before mapView exists.
			sourceCombo.addItemListener( this );
			valueCombo.addItemListener( this );
			valueField.addActionListener( this );
			// Same enable rule as itemStateChanged: the field is used only by source 3, and the
			// value list only by sources 1 and 2.
			valueField.setEnabled( sourceCombo.getSelectedIndex() == 3 );
			valueCombo.setEnabled( sourceCombo.getSelectedIndex() == 1 ||  sourceCombo.getSelectedIndex() == 2 );
			BoxPanel bottomBox = addPanel( 0, null, 0 );
			bottomBox.addComponent( outlineCheck, 0 );
			outlineCheck.addActionListener( this );
			bottomBox.addComponent( labelCheck, 0 );

			labelCheck.addActionListener( this );
			applyButton = bottomBox.addButton( stringTable[4] , this, 0 );
			bottomBox.addGap( 10 );

			FontUtil.applyFont( topBox, -2, null, true );
			FontUtil.applyFont( bottomBox, -2, null, true );

			mapView = new ViewPanel2( true );
			mapView.setZoomEnabled( true, true );
			mapView.setPanEnabled( true, true );
			addComponent( mapView, 10 );
			// Must run after mapView is built, because the valueCombo listener is already attached
			// and adding the first item selects it, which calls applySelection.
			populateValues();

		}
		catch( Exception e ){
			ErrorLogger.log( e );
		}
	}

	// Fills the value list from the steps of the current model
	public void populateValues(){
		int flag = MapWindow.debugFlag;
		try {

			FwiModel m = AppContext2.getInstance().getModel();
			// The list is cleared before the null check, so with no model it stays empty.
			valueCombo.removeAllItems();
			if( m == null ) return;

			for( int i = 0; i < m.getStepCount(); i++ ){
				// Entry i is start plus i steps, e.g. start 10 and step size 0.5 give 10.0, 10.5,
				// 11.0 for i = 0..2.
				double v = m.getStart() + i * m.getStepSize();
				valueCombo.addItem( Double.toString( v ) );
				if( flag != 0 ) break;
			}

			// With zero steps the list is empty and this throws IllegalArgumentException, which is
			// logged below.
			valueCombo.setSelectedIndex( 0 );

		} catch (Exception e) {
			ErrorLogger.log( e );
		}
	}

	public void applySelection(){
		try {

			FwiModel m = AppContext2.getInstance().getModel();
			DisplayModel d = mapView.getModel();
			// Every apply rebuilds the layers from scratch, so repeated calls never stack old
			// layers.
			d.clear();

			if( m == null ){
				d.refresh();
				return;
			}

			Calculator calc = null;
			if( sourceCombo.getSelectedIndex() == 0 ) calc = m.getBaseCalculator();
			// The value list index equals the step number, because populateValues adds one entry
			// per step in order.
			if( sourceCombo.getSelectedIndex() == 1 ) calc = m.getStepCalculator( valueCombo.getSelectedIndex() );
			if( sourceCombo.getSelectedIndex() == 2 ) calc = m.getStepDifference( valueCombo.getSelectedIndex() );
			if( sourceCombo.getSelectedIndex() == 3 ) calc = m.getCalculatorAt( (float)FieldParser.parseDouble( valueField, 0.0, 0.0, 100000 ) );


			// calc stays null if the model returns none; when present it is marked highlighted
			// before it is added.
			if( calc != null ) {
				calc.highlighted = true;
				d.addLayer( calc, 0 );
			}
			if( labelCheck.isSelected() ){
				// Each overlay has its own try, so a failed resource load drops only that overlay
				// and the rest of the rebuild still runs.
				try {

					d.addLayer( Resources.load( stringTable[9] ), 0 );

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if( outlineCheck.isSelected() ){
				try {

					d.addLayer( Resources.load( stringTable[10] ), 0 );

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The layer type is set after all layers are added, just before the single refresh.
			d.getLayerSettings().setType( LayerType.Basemap );
			d.refresh();

		} catch (Exception e) {
			ErrorLogger.log( e );
		}
	}

	@Override
	public void itemStateChanged( ItemEvent e ){
		try {
			if( updating ) return;
			valueField.setEnabled( sourceCombo.getSelectedIndex() == 3 );
			valueCombo.setEnabled( sourceCombo.getSelectedIndex() == 1 ||  sourceCombo.getSelectedIndex() == 2 );

			// A combo change fires both a deselect and a select event, so one change can rebuild
			// the view twice.
			if( e.getSource() == sourceCombo ) applySelection();
			if( e.getSource() == valueCombo ) applySelection();

		} catch (Exception ex) {
			ErrorLogger.log( ex );
		}
	}


	@Override
	public void actionPerformed( ActionEvent e ){
		try {

			// The button, Enter in the field and both checkboxes all land here and rebuild the
			// whole view.
			applySelection();

		} catch (Exception ex) {
			ErrorLogger.log( ex );
		}
	}
}
