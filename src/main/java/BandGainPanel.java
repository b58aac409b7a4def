/*
 * Builds a settings panel of one base field and ten two-field rows, and applies the stored
 * per-band values to incoming data through a shared BandProcessor. The panel is built lazily by
 * getSettingsPanel; pressing Enter in any field, or calling saveSettings, runs applyBands, which
 * parses the fields and writes them to Prefs under indexed keys. process first calls applyBands so
 * pending panel edits reach Prefs, then reads the same keys back, loads them into the processor
 * and applies it, keeping the data as the single output buffer. Prefs is the state linking panel
 * and processing, and applyBands returns early until the panel exists.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

//****************************************************************
// Settings and processing for 10 bands
//****************************************************************

public class BandGainPanel extends AbstractPlugin implements ActionListener
{				
	//******************************************************************
   // Interface prototypes that must be implemented by a child class. 
   //******************************************************************
   
   private static final String[] strings; //encrypted constants

   static
   {
      // Decoded once at class load; the indices are used throughout, for example strings[4] is the
      // Prefs key for the base value.
      String[] encoded = { "$N\017uc\001N\010\u007f", "!N\010\u007fcN\036Q!sF\022A mV\006", "2]\000r&FC\004\u007f$\022GA9.\025\006", "3_\021t1FJ\005v&", "\004N\017u\001\007\\\004E*\013J", "$N\017uc", "2]\000r&\025", "5L\000}&\025\017\025t-FI\023t2\023J\017r:FM\000\u007f'\025\017\016wc\003N\002yc\022]\000r&", "", "\004N\017u\004\007F\017", ")[\011t1", "$N\017un\025L\000}&\002\017\005p7\007" };
      strings = new String[encoded.length];
      for( int n = 0; n < encoded.length; n++ ) strings[n] = decode( encoded[n] );
   }

   //XOR each character with a five step key.
   private static String decode( String text )
   {
      char[] chars = text.toCharArray();
      for( int n = 0; n < chars.length; n++ )
      {
         int key;
         // The key repeats every five characters: the character at index 7 uses the value for 7 %
         // 5 = 2, which is 97. XORing twice with the same key gives back the input.
         switch( n % 5 )
         {
            case 0: key = 102; break;
            case 1: key = 47; break;
            case 2: key = 97; break;
            case 3: key = 17; break;
            default: key = 67; break;
         }
         chars[n] = (char)( chars[n] ^ key );
      }
      // Interning makes equal decoded strings share one instance.
      return new String( chars ).intern();
   }

// Buffer methods.

   // Return the number and names of buffers.         
   public int getBufferCount() { return 1; }
   /**
    * Only index 0 exists, and only after process has assigned output.
    */
   public boolean hasBuffer(int index) throws Exception{ try{ return (index== 0 && output!=null); }catch(Exception e){ throw e; } }
   /**
    * Any index other than 0 gets strings[10].
    */
   public String getBufferName(int index) throws Exception{ try{ return (index==0) ? strings[11] : strings[10]; }catch(Exception e){ throw e; } }

   // Return a reference to the data.
   @Override
   public DataSet getOutput(int index) throws Exception{ try{ return (index==0) ? output : null; }catch(Exception e){ throw e; } }

//Plugin methods.

   // Return a short descriptive name. 
   @Override
   public String getName(){ return strings[0]; }
   
   //***************************************************************** 
   // Definitions and methods for the output DataSet.
   //***************************************************************** 

   //List of output buffers. 
   protected DataSet output = null;
   
   //***************************************************************** 
   // Necessary high/low fields. 
   //***************************************************************** 
 
   protected ArrayList<JTextField> lowFields;
   protected ArrayList<JTextField> highFields;
   protected JTextField baseField;
      
   /**
    * Sizes both field lists, the Prefs key suffixes 0 to 9 and the processor band count, so
    * changing it changes all three together.
    */
   protected static final int BAND_COUNT = 10;
   
   //***************************************************************** 
   // Constructor
   //*****************************************************************
	   
   public BandGainPanel()
   {
      try
      {
         category = strings[6];
         priorPlugin = strings[8];
         description = strings[7];
         hasSettings = true;
         selectedByDefault = false;
         alwaysRun = false;
  
      }catch(Exception e){ ErrorLogger.log(e); }  	
   }
   
   //***************************************************************** 
   // Apply the band settings to input data. 
   //***************************************************************** 

   protected BandProcessor processor = new BandProcessor();
      
	@Override
	public void actionPerformed(ActionEvent e)
	{
      try
      {
         applyBands( true );
         
      }catch(Exception exception){ ErrorLogger.log(exception); }  
	}		
		
   @Override
   public void saveSettings()
   {
      try
      {     
         applyBands( false );
         
      }catch(Exception e){ ErrorLogger.log(e); }
   }

   public void applyBands( boolean doMessage )
   {
      // Read once per call; when set, the band loop stops after index 0.
      boolean inhibit = AxisSettings.breakLoops;
      try
      {
         if( panel==null ) return;
         
         // Stored under the same key that getSettingsPanel and process read back.
         Prefs.put(strings[4], FieldParser.parseInt(baseField, 3000, 1000, 6000));
         
         double minFreq = 500d;
         
         for( int i = 0; i < BAND_COUNT; i++ )
         {
            // The numbers passed depend on the previous edge: band 0 gets 600, 510 and 5500; if
            // band 0 becomes 800, band 1 gets 900, 810 and 5800.
            double edge = FieldParser.parseDouble(lowFields.get(i), minFreq + 100, minFreq + 10, minFreq + 5000);
            double gain = FieldParser.parseDouble(highFields.get(i), 400, 10, 5000);
            
            Prefs.put("bandEdge" + i, edge);
            Prefs.put("bandGain" + i, gain);
            
            // Carries this edge forward so the next band's bounds are derived from it.
            minFreq = edge;

            if( inhibit ) break;
         }
         
         // Only actionPerformed passes true, so field edits notify listeners while saveSettings
         // and process stay silent.
         if( doMessage ) notifyChange(this, strings[9]);
         
      }catch(Exception e){ ErrorLogger.log(e); }
   }
   
   //***************************************************************** 
   // Settings panel
   //***************************************************************** 
  
   protected BoxPanel panel = null;
         
   @Override
   public boolean hasSettingsPanel(){ return true; }
   
   //Create panel for editing plugin settings.
   
   @Override
   public JComponent getSettingsPanel() throws Exception 
   {
      boolean inhibit = AxisSettings.breakLoops;
      try
      {
         if( panel==null )
         {
            panel = BoxPanel.create(3, null);
            
            // Read back as a double, so the field shows text such as "3000.0".
            double base = Prefs.get(strings[4], 3000);
  
            baseField = new JTextField( Double.toString(base) );
            baseField.addActionListener(this);
            
            panel.addLabeled(new JLabel(strings[2]), 0, baseField, 10);

            //Band fields

            lowFields = new ArrayList<JTextField>();
            highFields = new ArrayList<JTextField>();
            
            for( int i = 0; i < BAND_COUNT; i++ )
            {
               // Without stored values the edges default to 5000, 5500 and so on up to 9500, and
               // every gain defaults to 1000.
               double low = Prefs.get("bandEdge" + i, 5000 + 500 * i );
               double high = Prefs.get("bandGain" + i, 1000);
               
               lowFields.add( new JTextField( Double.toString(low) ) );
               highFields.add( new JTextField( Double.toString(high) ) );

               if( inhibit ) break;
            }
            
            int y = 0;
            GridBuilder3 grid = panel.addGrid(0, null, 0);
            // Header row; the empty first cell sits above the row-label column.
            grid.addRow( y++, new JLabel(""), new JLabel(strings[3]), new JLabel(strings[1]) );
            
            for( int i = 0; i < BAND_COUNT; i++ )
            {
               lowFields.get(i).addActionListener(this);
               highFields.get(i).addActionListener(this);
               
               // Each row label is strings[5] followed by i + 1, so the first row ends in 1.
               grid.addRow( y++, new JLabel(strings[5] + Integer.toString(i + 1)), lowFields.get(i), highFields.get(i) );

               if( inhibit ) break;
            }
            
            panel.addGap(10);
            
            FontUtil.applyFont(panel, -2, null, true);
            
            // panel is already assigned, so applyBands does not return early and writes the
            // parsed, bounded field values back to Prefs at once.
            saveSettings(); //Update Prefs settings.
         }
         
         return panel;

      }catch(Exception e){ ErrorLogger.log(e); throw e; }
   }
     
   //***************************************************************** 
   // Execution method called whenever a plugin is run.
   //***************************************************************** 

   protected void process(DataSet data) throws Exception
   {
      boolean inhibit = AxisSettings.breakLoops;
      // Any failure is logged and marks the plugin invalid with the exception message instead of
      // propagating.
      try
      {						
         // Assigned before the size check, so even empty input becomes the buffer and hasBuffer(0)
         // returns true.
         output = data;
         
         if( data.size() < 1 ) return;
         
         // Commits any pending panel edits to Prefs; with no panel the previously stored or
         // default values are used.
         applyBands( false );
         
         //=============================================================================
         //Apply BandProcessor.
         
         double maxTime = Prefs.get(strings[4], 3000.0);
         
         // Base value divided by 4, rounded half up: 3000 gives 750, 3002 gives 751.
         int nSamps = (int)( 0.5 + maxTime / 4 );
         
         processor.setBandCount( BAND_COUNT );
         
         for( int n = 0; n < BAND_COUNT; n++ )
         {
            // Defaults match those used in the panel, so a band with no stored value gets the same
            // numbers in both places.
            double edge = Prefs.get("bandEdge" + n, 5000 + 500 * n );
            double gain = Prefs.get("bandGain" + n, 1000);

            processor.setBand(n, gain, edge);

            if( inhibit ) break;
         }
         
         // Called after every band is set and before apply.
         processor.prepare();
         
         processor.apply(
            data,
            data.size(),
            100000,
            0,
            4,
            nSamps);
           
      }catch(Exception e){ ErrorLogger.log(e); valid = false; errorMessage = e.getMessage(); }			
   }
}
//end
