/*
 * Smooths each record's spectrum by averaging it with the spectra of neighbouring records in the
 * same group, optionally shifting each neighbour to its best-matching position first. process
 * reads the stored preferences, splits the input into groups and, for each group of five or more
 * records, calls analyzeFrames and then averageNeighbors. analyzeFrames fills one LayerState per
 * record (visibility, scale factors, smoothed curve in bounds and a fixed grid of samples), and
 * averageNeighbors reads those states to write averaged counts back into each spectrum. The
 * settings panel writes every control change into Prefs through storeSettings, and those stored
 * values drive the next process call.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Acts as a configurable plugin whose settings panel is built lazily and whose single channel
 * returns the data set last given to process.
 */
public class SpectrumSmoothingEffect extends AbstractPlugin
   implements Configurable, ActionListener, ItemListener {

   /**
    * Runs only when weighting is enabled, before the weighting column is looked up.
    */
   StatisticsAnalyzer		analyzer = new StatisticsAnalyzer();
   /**
    * Supplies the relative fluctuation of each spectrum that analyzeFrames turns into a
    * normalization factor.
    */
   protected Accumulator3	smoother = new Accumulator3();

   /**
    * Holds one state per record position of the group being processed. The list is reused for
    * every group and only ever grows, so entry i describes record i of the current group only.
    */
   protected ArrayList<LayerState>	frames = new ArrayList<>();
   /**
    * Set at the start of process, even if processing later fails; isInputConnected and getOutput
    * report from it.
    */
   protected DataSet					input  = null;
   protected float[]					spectrum = null;

   protected JTabbedPane    tabs;
   protected JTextField   	rangeLimitField;
   protected JTextField   	shiftLimitField;
   protected JCheckBox      alignCheck;
   protected JComboBox<String> sizeCombo;
   protected JCheckBox		normalizeCheck;
   protected JTextField   	iterationsField;
   protected JTextField   	thresholdField;
   protected JCheckBox		weightCheck;

   /**
    * Spacing of the sample grid in analyzeFrames: with rangeLimit 300 the grid has 1 +
    * 2*(int)(300/4) = 151 points.
    */
   protected float			stepSize = 4;
   protected float			rangeLimit = 200;	//half-width of the sampled range
   protected float			shiftLimit = 60;	//maximum range for frame-to-frame shift
   /**
    * Set from Prefs in process; when true, averageNeighbors shifts each neighbour by
    * correlateOffset before adding it.
    */
   protected boolean			alignEnabled = false;

   /**
    * Scratch copy of the counts of the record being analyzed, shared by all records and enlarged
    * on demand.
    */
   protected float[]		buffer = new float[20];

   // STRING_LITERALS_START
   private static final String[] LABELS = new String[ 38 ];
   /**
    * Builds each LABELS entry from its literal by XOR-ing every char with one of five key chars,
    * chosen by the char's position modulo 5, and interning the result.
    */
   static
   {
      String v[] = LABELS;
      String s = "";

      for( int jdx = 0; jdx < v.length; jdx++ )
      {	char[] enc;
         int len; 
         switch (jdx)
         {
            case 0: s = "\031..(&\002*/ |\035&( :\036&%";break;
            case 1: s = "\031..(&\002*/ |\036+3\"!\002,-#";break;
            case 2: s = "\031..(&\002*/ |\0037$53\036*.)!";break;
            case 3: s = "\006,&\004=\037-54";break;
            case 4: s = "$,3*3\006*;\"";break;
            case 5: s = "\0317 3!";break;
            case 6: s = "#-12&";break;
            case 7: s = "$,/\"";break;
            case 8: s = "\031..(&\002*/ |\013/( <";break;
            case 9: s = "\005%'47\036";break;
            case 10: s = "\031..(&\002*/ |\031+(!&&*,.&";break;
            case 11: s = "\0361 $7";break;
            case 12: s = "\011+ )<\017/";break;
            case 13: s = "\031..(&\002*/ |\030\"/ 7&*,.&";break;
            case 14: s = "\014%(#";break;
            case 15: s = "\031..(&\002*/ |\035*/#=\035";break;
            case 16: s = ",*-37\0300";break;
            case 17: s = "93$$&\0306,g!\007,.3:\003-&";break;
            case 18: s = "+5$53\015&2g7\013 )g \017 .56M0a4\"\017 55'\007c6.&\002c(3!J-$.5\002!.2 \031c()r\036+$g!\013.$g4\030\",\"";break;
            case 19: s = "\031&53;\004$2";break;
            case 20: s = "=&( :\036*/ ";break;
            case 21: s = "$&( :\010,45:\005,%";break;
            case 22: s = "+5$53\015*/ ";break;
            case 23: s = "+/( <\007&/3";break;
            case 24: s = "9+(!&J/(*;\036";break;
            case 25: s = "$,3*3\006*;\"r\003-5\"<\031*5>";break;
            case 26: s = "=&( :\036c#>r\0317 3;\0317($3\006c$5 \0051";break;
            case 27: s = ">+3\"!\002,-#";break;
            case 28: s = "/\"\"/r\0313$$&\0306,g;\031c 17\030\"&\"6J4(3:J*54r\004&( :\010,45!J*/g&\002&a! \013.$";break;
            case 29: s = "+/( <J-$.5\002!.2 \031c#>r\0111.4!G .5 \017/ 3;\005-";break;
            case 30: s = "8\"/ 7J/(*;\036";break;
            case 31: s = "#-5\"<\031*5>";break;
            case 32: s = "#7$53\036*.)!";break;
            case 33: s = "O'ao\u00e3O'h";break;
            case 34: s = "&*,.&\031c.!r\036+$g3\006*&)?\017-5g!\002*'3";break;
            case 35: s = "93$$&\0306,g!\007,.3:\003-&";break;
            case 36: s = "93$$&\0306,g!\007,.3:\003-&}r";break;
            case 37: s = "\031..(&\002*/ |\0316,*3\030:";break;
         }
         enc = s.toCharArray();
         len = enc.length;
         int i = 0;
         //strings of at most one char are decoded once before the length is checked
         boolean first = len <= 1;
         while( first || i < len ) {
            enc[i] ^= i % 5 == 0 ? 'j' : i % 5 == 1 ? 'C' : i % 5 == 2 ? 'A' : i % 5 == 3 ? 'G' : 'R';
            i++;
            first = false;
         }
         s = new String(enc).intern();
         v[jdx] = s;
      }
   }
   // STRING_LITERALS_END

   public SpectrumSmoothingEffect() {
      // Exceptions here are logged rather than thrown, so construction always completes.
      try {
         enabled = true;
         title = LABELS[ 17 ];
         category = LABELS[ 16 ];
         description = LABELS[ 18 ];
         visible = true;
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }
   }

   @Override
   public String getName()
      { return LABELS[ 35 ]; }

   /**
    * Stores the current settings and signals the change.
    * 
    * @param source		Reference to the object that makes the change. Not used.
    */

   public void onChange( Object source ) {
      try {
         storeSettings( true );
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }
   }

   /**
    * Stores the settings shown in the panel, if it has been created, without
    * signalling a change.
    */

   @Override
   public void saveSettings() {
      try {
         // The controls read by storeSettings exist only after getSettingsPanel has run, so
         // nothing is stored before the panel is built.
         if( tabs == null )
            return;

         storeSettings( false );
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }      
   }

   @Override
   public boolean hasSettingsPanel()
      { return true; }

   /**
    * Creates the settings panel on the first call and returns it.
    */

   @Override
   public JComponent getSettingsPanel() throws Exception {
      // When debugging is on, loops stop after their first pass, so the combo gets a single item.
      boolean					DEBUG = LayerState.debugEnabled;
      //////////////////////////////

      try {
         //prepare to create the panel

         if( tabs == null ) {
            tabs = new JTabbedPane();

            AppContext2.getInstance().refresh();

            //////////////////////////
            //// Add special options
            //////////////////////////

            String	message = LABELS[ 28 ];
            JLabel header  = new JLabel( message );
            header.setForeground( Color.blue );
            header.setBorder( BorderFactory.createRaisedBevelBorder() );

            BoxPanel	samplePrefs = BoxPanel.create( 0, null );

            samplePrefs.addComponent( header, 0 );

            BoxPanel	sizePrefs = samplePrefs.addPanel( Orientation.Vertical, 0, LABELS[ 21 ], 0 );
            // The stored value is the full window width, an odd number. The combo index is width/2
            // - 1, so width 5 selects index 1, the item for width 5. storeSettings inverts this as
            // 3 + 2*index.
            int		total = Prefs.get( LABELS[ 15 ], 3 );
            int		size = total/2 - 1;

            sizeCombo = new JComboBox<String>();
            for( int i = 1;  i < 11; i++ ) {
               // Items run i = 1..10, giving widths 3, 5, ... 21. Each item is formatted from the
               // full width and the half-width i.
               sizeCombo.addItem( String.format( LABELS[ 33 ], (1+2*i), i ) );
               if( DEBUG ) break;
            }
            sizeCombo.setSelectedIndex( size );
            // The listener is added after the initial selection, so setting the index does not
            // call storeSettings while the other controls are still null.
            sizeCombo.addItemListener( this );

            sizePrefs.addComponent( sizeCombo, 0 );
            samplePrefs.addGap( 10 );
            tabs.addTab( LABELS[ 22 ], samplePrefs );

            //// Alignment parameters

            BoxPanel	alignPrefs = BoxPanel.create( 0, null );

            // Adjust frames

            BoxPanel	normalPrefs = alignPrefs.addPanel( Orientation.Vertical, 0, LABELS[ 31 ], 0 );

            //Enable/disable normalization

            double	dmin = 0.01;
            double	dfactor = Prefs.get( LABELS[ 1 ], 0.03 );
            double	dmax = 1;
            // Clamps the stored threshold to 0.01..1 before showing it; the default is 0.03.
            dfactor = Math.min( dmax, Math.max( dmin,  dfactor ));

				thresholdField = new JTextField( Double.toString( dfactor ) );
			thresholdField.addActionListener( this );

            int	imin = 5;
            int	ifactor = Prefs.get( LABELS[ 2 ], 20 );
            int	imax = 500;
            // Clamps the stored iteration count to 5..500 before showing it; the default is 20.
            ifactor = Math.min( imax, Math.max( imin,  ifactor ));

				iterationsField = new JTextField( Integer.toString( ifactor ) );
				iterationsField.addActionListener( this );

				normalizeCheck = new JCheckBox( LABELS[ 25 ] );
				normalizeCheck.addActionListener( this );
				normalizeCheck.setSelected(  Prefs.get( LABELS[ 4 ], false ) );
				normalPrefs.addComponent( normalizeCheck, 0 );

            normalPrefs.addGap( 10 );
            normalPrefs.addComponent( new JLabel( LABELS[ 32 ] ), 0 );
            normalPrefs.addComponent( iterationsField, 0 );

            normalPrefs.addGap( 10 );
            normalPrefs.addComponent( new JLabel( LABELS[ 27 ] ), 0 );
            normalPrefs.addComponent( thresholdField, 0 );

            //	Weight by statistical errors

            BoxPanel	weightPrefs = alignPrefs.addPanel( Orientation.Vertical, 0, LABELS[ 20 ], 0 );
            weightCheck = new JCheckBox( LABELS[ 26 ] );
            weightCheck.addActionListener( this );
            weightCheck.setSelected(  Prefs.get( LABELS[ 0 ], false ) );
            weightPrefs.addComponent( weightCheck, 0 );

            alignPrefs.addGap( 10 );
            tabs.addTab( LABELS[ 4 ], alignPrefs );

            //// Add limit prefs

            double	shiftLimit = Prefs.get( LABELS[ 10 ], 60.0 );
            double	rangeLimit = Prefs.get( LABELS[ 13 ], 300.0 );

				shiftLimitField = new JTextField( Double.toString( shiftLimit ) );
				shiftLimitField.addActionListener( this );
				rangeLimitField = new JTextField( Double.toString( rangeLimit ) );
				rangeLimitField.addActionListener( this );

				BoxPanel	limitPrefs = BoxPanel.create( 0, null );

            message = LABELS[ 34 ];
            header = new JLabel( message );
            header.setForeground( Color.red );
            header.setBorder( BorderFactory.createRaisedBevelBorder() );
            limitPrefs.addComponent( header, 0 );

            alignCheck = new JCheckBox( LABELS[ 29 ] );
            alignCheck.addActionListener( this );
            alignCheck.setSelected(  Prefs.get( LABELS[ 8 ], false ) );
            limitPrefs.addComponent( alignCheck, 0 );

            GridBuilder3	grid = limitPrefs.addGrid( 3, 0 );

            grid.addRow( 0, new JLabel( LABELS[ 30 ] ), rangeLimitField );
            grid.addRow( 1, new JLabel( LABELS[ 24 ] ), shiftLimitField );
            limitPrefs.addGap( 10 );

            tabs.addTab( LABELS[ 23 ], limitPrefs );

            FontUtil.applyFont( tabs, -2, null, true );   
         }

         //done

         return tabs;
      } catch( Exception x ) {
         ErrorLogger.log( x );
         // The failure is logged and then rethrown to the caller.
         throw x;
      }
   }

   /**
    * Copies every control into Prefs in a fixed order and, when fireChange is set, signals the
    * change afterwards. Any exception is logged, not thrown, so preferences written before the
    * failure are kept and no change is signalled.
    */
   protected void storeSettings( boolean fireChange ) {
      try {
         //get sample mode

         int	size = 3 + 2*sizeCombo.getSelectedIndex();        
         Prefs.put( LABELS[ 15 ], size );

         //// Normalize Intensity

         boolean	flag = normalizeCheck.isSelected();
         Prefs.put( LABELS[ 4 ], flag );

         //threshold factor

         double	dmin = 0.01;
         double	dfactor = 0.03;
         double dmax = 1;
         // Passes the text field, a fallback of 0.03 and bounds 0.01..1 to the parser.
         dfactor = FieldParser.parseDouble( thresholdField, dfactor, dmin, dmax);
         Prefs.put( LABELS[ 1 ], dfactor );

         //number of iterations

         int	imin = 10;
         int	ifactor = 20;
         int	imax = 1000;
         // The iteration count is parsed with fallback 20 and bounds 10..1000.
         ifactor = FieldParser.parseInt( iterationsField, ifactor, imin, imax  );
         Prefs.put( LABELS[ 2 ], ifactor );

         //// Weighting

         flag = weightCheck.isSelected();
         Prefs.put( LABELS[ 0 ], flag );

         //save range limits

         double	rmin = 50;
         double	rmax = 500;
         double	rangeLimit = 300;
         double	shiftLimit = 50;
         // The range half-width is parsed with fallback 300 and bounds 50..500.
         rangeLimit = FieldParser.parseDouble( rangeLimitField, rangeLimit, rmin, rmax );
         Prefs.put( LABELS[ 13 ], rangeLimit );

         // Only the lower bound changes for the shift limit, giving 20..500 with fallback 50.
         rmin = 20;
         shiftLimit = FieldParser.parseDouble( shiftLimitField, shiftLimit, rmin, rmax );
         try {
            Prefs.put( LABELS[ 10 ], shiftLimit );

            //enable/disable shift alignment

            Prefs.put( LABELS[ 8 ], alignCheck.isSelected() );

            //signal new settings

            if( fireChange ) notifyChange( this, LABELS[ 19 ] );
         } catch( Exception x ) {
            throw x;
         }
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }
   }

   /**
    * Return a string that briefly describes how the plugin is configured.
    */

   public String getSummary() {
      try {
         // Appends a stored preference string, or nothing if it is unset, to a fixed label.
         String	result = LABELS[ 36 ];

         result += Prefs.get( LABELS[ 37 ], "" );

         return result;
      } catch( Exception x ) {
         ErrorLogger.log( x );
         return "";
      }
   }

   /**
    * Listen for changes in a combo control.
    */

   @Override
   public void itemStateChanged( ItemEvent event ) {
      try {
         //come here when the plug-in configuration changes

         storeSettings( true );
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }
   }

   /**
    * Listen for changes from text fields that complete a line.
    */

   @Override
   public void actionPerformed( ActionEvent event ) {
      try {
         // Fired by checkboxes and by text fields on Enter; each event re-stores every setting.
         storeSettings( true );
      } catch( Exception e )
      	{ ErrorLogger.log( e ); }
   }

   /**
    * Finds, by brute force, the whole-number shift of s2 that best matches s1. For each shift from
    * -shiftLimit to +shiftLimit it sums y1(m)*y2(m+shift) over m from -rangeLimit to rangeLimit in
    * steps of 4. With limits 50 and 300, that is 101 shifts of 150 products each.
    */
   protected float correlateOffset( LayerState s1, LayerState s2 ) {
      boolean	DEBUG = LayerState.debugEnabled;
      //////////////////////////////

      try {
         // Returns 0 (no shift) if either curve is not valid.
         if( !s1.bounds.isValid() )
            return  0;
         if( !s2.bounds.isValid() )
            return  0;

         //find shift that maximizes the correlation between s1 and s2

         float	maxCorrelation = 0;
         float	offset = 0;

         float	start = -shiftLimit;
         float	finish = +shiftLimit;
         // Unit steps from a whole-number start stay exact in float, so each shift is an integer
         // offset.
         for( float shift = start;  shift <= finish;  shift += 1.f ) {
            float	correlation = 0;
            float	start0 = -rangeLimit;
            float	finish0 = rangeLimit;

            for( float m = start0; m < finish0; m += 4 ) {

               //get points at the same mass number (+- shift) 

               float	y1 = s1.bounds.valueAt( m );
               float	y2 = s2.bounds.valueAt( m + shift );

               //accumulate correlation

               correlation += y1*y2;
               if( DEBUG ) break;
            }

            //save the shift w/ max correlation

            if( correlation > maxCorrelation ) {
               maxCorrelation = correlation;
               offset = shift;
            }
            if( DEBUG ) break;
         }

         //done

         return offset;
      } catch( Exception x ) {
         ErrorLogger.log( x );
         return 0;
      }
   }

   protected void resetFrames( DataSet list ) {
      boolean	DEBUG = LayerState.debugEnabled;
      //////////////////////////////

      try {
         for( int index = 0;  index < list.size();  index++ ) {

            //get the record and its state            

            Record	record = list.getRecord( index );
            LayerState	state = frames.get( index );

            if( DEBUG ) break;
         }
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }
   }

   /**
    * Prepares one LayerState per record in list order: resets its factors, skips short or empty
    * spectra, then computes normalization and weight factors. It scales a copy of the counts,
    * rebuilds the smoothed curve and samples it on the fixed grid. averageNeighbors depends on the
    * visible flags and bounds left here.
    */
   protected void analyzeFrames( DataSet list ) {
      boolean	DEBUG = LayerState.debugEnabled;
      //////////////////////////////

      try {
         // Set up parameters

         boolean	weighted = Prefs.get( LABELS[ 0 ], false );
         // Placeholder index, replaced by the real column index whenever weighting is on, the only
         // case in which it is read.
         int		countIndex = -9999;

         if( weighted ) { 
            //analyze the list and look up the column used for weighting

            analyzer.analyze( list );
            countIndex = list.getSchema().getColumnIndex( LABELS[ 5 ], LABELS[ 3 ] );
         }

         boolean	normalize = Prefs.get( LABELS[ 4 ], false );
         double   dmin = 0.01;
         double	dfactor = Prefs.get( LABELS[ 1 ], 0.03 );
         double	dmax = 1;        
         // Same clamping as in the panel: threshold 0.01..1 and iterations 5..500.
         dfactor = Math.min( dmax, Math.max( dmin,  dfactor ));

         int   imin = 5;
         int	ifactor = Prefs.get( LABELS[ 2 ], 20 );
         int	imax = 500;
         ifactor = Math.min( imax, Math.max( imin,  ifactor ));

         //prepare sample count

         int	count = 1 + 2*(int)(rangeLimit/stepSize);

         // Adds states only for positions not yet covered; existing states from earlier groups are
         // reused as they are.
         while( frames.size() < list.size() ) {
            LayerState	instance = new LayerState( this );
            frames.add( instance );
            if( DEBUG ) break;
         }

         //process each record

         for( int index = 0;  index < list.size(); index++ ) {
            if( DEBUG && index > 0 ) break;

            //get the record and the overview spectrum            

            Record	record = list.getRecord( index );
            LayerState	state = frames.get( index );
            DataSeries2 spectrum = record.getSeries();

            //assume invisible

            state.visible = false;

            //get current scales and offsets
            
            state.xScale = spectrum.getSpacing();
            state.yScale = spectrum.getOrigin();
            state.xOffset = 1;
            state.yOffset = 1;
            state.alpha = 1;
            state.zoom = 1;

            //allocate samples buffer

            if( state.samples == null
            			|| state.samples.length != count ) {
               state.samples = new float[ count ];
            }

            //verify counts buffer

            if( spectrum.getLength() <= 10 )
                  continue;

            //skip records without data

            if( !record.hasSeries() )
               continue;

            state.visible = true;

            //allocate masses buffer if needed

            if( buffer.length <= spectrum.getLength() )
               buffer = new float[ 100 + spectrum.getLength() ];

				//copy the counts of the spectrum into the buffer

				spectrum.copyTo( buffer );
				// Zeroes the tail, so values left over from a longer earlier spectrum do not reach
				// the fluctuation or the curve.
				Arrays.fill( buffer, spectrum.getLength(), buffer.length, 0 );

				//get relative fluctuation of the signal

				state.xOffset = 100*smoother.fluctuation( buffer, ifactor );
				state.yOffset = 100/((float)dfactor + state.xOffset);

            // weight by statistical error?

            if( weighted ) {
               // The weight is the inverse square of the record's value in the weighting column. A
               // value of 2 gives 1/4.0001 ≈ 0.25, and the 0.0001 keeps a zero value finite at
               // 10000.
               float	logCounts = record.getValues().getFloat( countIndex );

               state.alpha = 1/(0.0001f + logCounts*logCounts);
               state.zoom *= state.alpha;
            }

            //normalize intensity?

            if( normalize )
               state.zoom *= state.yOffset;

            //zoom the intensity of the smoothed spectrum

            for( int i = 0; i < buffer.length; i++ ) {
               buffer[ i] *= state.zoom;
               if( DEBUG ) break;
            }

            //get the smoothed spectrum

            state.bounds.update( buffer, state.yScale, state.xScale );

            //sample the spectrum

            for( int i = 0;  i < count;  i++ ) {
               // The grid is centred on zero: i = 0 gives -rangeLimit and i = count-1 gives
               // +rangeLimit.
               float	mass = -rangeLimit + stepSize*i;
               float	amplitude = state.bounds.valueAt( mass );

               state.samples[ i] = amplitude;
               if( DEBUG ) break;
            }
         }
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }
   }

   /**
    * For each record with a valid curve, resamples every usable record within the window
    * (including itself) onto its own mass grid. It averages them and writes the result into its
    * spectrum.
    */
   protected void averageNeighbors( DataSet list ) {
      boolean	DEBUG = LayerState.debugEnabled;
      //////////////////////////////

      try {
         //get neighborhood half-width

         int	size = Prefs.get( LABELS[ 15 ], 3 ) /2;
         int	limit = Math.min( 10, Math.max( 1, size ));

         //buffer for averaged counts

         float[] mean = new float[ 10 ];

         for( int index = 0;  index < list.size(); index++ ) {
            if( DEBUG && index > 0 ) break;

            //get the record and the overview spectrum           

            LayerState	state = frames.get( index );
            Record	record = list.getRecord( index );
            DataSeries2 spectrum = record.getSeries();

            if( !state.bounds.isValid() )
               continue;

            //reset buffer

            if( spectrum.getLength() <= 10 )
               continue;

            // The accumulator is resized to each spectrum's length and cleared per record.
            if( mean.length != spectrum.getLength() )
               mean = new float[ spectrum.getLength() ];

            for( int i = 0;  i < mean.length;  i++ ) {
               mean[ i] = 0;
               if( DEBUG ) break;
            }

            //get mass values for f(mass)

            float	mass0 = spectrum.getOrigin();
            float	masswidth = spectrum.getSpacing();
            int	found = 0;

            //accumulate the desired neighbors

            for( int i = index-limit;  i <= index+limit;  i++ ) {
               if( DEBUG && i > index-limit ) break;

               //reject if outside range

               if( i < 0 ) continue;
               if( i >= list.size() ) continue;

               //reject if unavailable in the lookups

               LayerState	neighbor = frames.get( i );
               if( !neighbor.visible )
                  continue;
               if( !neighbor.bounds.isValid() )
                  continue;
               found++;

               //initialize mass shift

               float	offset = 0;

               //find best alignment value

               if( alignEnabled )
                  offset = correlateOffset( state, neighbor );

               //accumulate samples

               float	mass = mass0;
               
               // Evaluates the neighbour's curve at this record's own masses (origin plus k times
               // spacing), moved by the alignment offset. This puts spectra of different grids
               // onto one grid.
               for( int list0 = 0;  list0 < mean.length;  list0++ ) {

                  //get mass-corrected amplitude

                  float	y = neighbor.bounds.valueAt( mass + offset );

                  //accumulate

                  mean[ list0] += y;

                  //advance to next mass

                  mass += masswidth;
                  if( DEBUG ) break;
               }
            }

            //average if enough neighbors found

            if( found >= 2 ) {
               float	norm = 1.f/(float)found;
               for( int i = 0;  i < mean.length;  i++ ) {
                  mean[ i] *= norm;
                  if( DEBUG ) break;
               }

               //install smoothed counts in the associated mass spectrum

               spectrum.setValues( mean, mean.length );
            }
         }
      } catch( Exception x ) {
         ErrorLogger.log( x );
      }
   }

   /**
    * Reads range, shift and alignment settings into the fields that analyzeFrames and
    * correlateOffset use. It splits the input into groups and smooths each group in turn. Any
    * failure stops all remaining groups, logs the error and marks the result invalid with the
    * exception's message.
    */
   protected void process( DataSet list ) throws Exception {
      boolean	DEBUG = LayerState.debugEnabled;
      //////////////////////////////

      try {
         input = list;

         //get sample mode

         int	size = Prefs.get( LABELS[ 15 ], 3 );

			//get parameters

			alignEnabled = Prefs.get( LABELS[ 8 ], false );
			rangeLimit = (float)Prefs.get( LABELS[ 13 ], 300.0 );
			shiftLimit = (float)Prefs.get( LABELS[ 10 ], 50.0 );

         //break input into separate lists

         ListData	lists = new ListData();

         lists.load( input );

			//organize into frames

			lists.groupBy( LABELS[ 11 ], LABELS[ 14 ] );

			//process each frame

			for( int index = 0;  index < lists.groups.size();  index++ ) {
				if( DEBUG && index > 0 ) break;

				DataSet	frame = lists.groups.get( index ).data;

				//set up the frame

				try {
					frame.configure( 0, LABELS[ 11 ], LABELS[ 12 ], LABELS[ 11 ], LABELS[ 9 ] );

					//populate, average and smooth this frame

					if( frame.size() < 5 )
						continue;

					// analyzeFrames must run first: averageNeighbors only reads the visibility and
					// curves it prepares.
					analyzeFrames( frame );
					averageNeighbors( frame );
				} catch( Exception x ) {
					throw x;
				}
			}
      } catch( Exception x ) {
         ErrorLogger.log( x );

         //report failure

         valid = false;
         errorMessage = x.getMessage();
      }
      if( AppContext2.flags != 0 )
      	LayerState.debugEnabled = !DEBUG;
   }

   // Processing Plugin

   /**
    * Number of channels.
    */

   public int getChannelCount()
      { return 1; }

   /**
    * Tells whether the given channel has an input.
    */

   public boolean isInputConnected( int channel )
      throws Exception {
      try {
         if( channel != 0)
            return  false;

         // Only channel 0 exists, and it counts as connected once process has received a data set.
         return  !(input == null);
      } catch( Exception x ) {
         throw x;
      }
   }

   /**
    * This returns the i-th channel's name.
    */

   public String getInputName( int channel )
      throws Exception {
      try {
         if( channel == 0)
            return LABELS[ 6 ];
      } catch( Exception x ) {
         throw x;
      }
      // Channel 0 has its own name; every other channel number gets the second label.
      return LABELS[ 7 ];
   }

   /**
    * Returns the input of the given channel, or null.
    */

   @Override
   public DataSet getOutput( int channel )
      throws Exception {
      // Channel 0 returns the same data set object last passed to process; other channels return
      // null.
      try {
         if( channel == 0)
            return input;

         return  null;
      } catch( Exception x ) {
         throw x;
      }
   }
}
