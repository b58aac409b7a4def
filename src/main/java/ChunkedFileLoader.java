import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComponent;

//****************************************************************
// Reads data from a collection of chunked files. 
//****************************************************************

public class ChunkedFileLoader extends AbstractPlugin implements Configurable, ActionListener, ItemListener, ChangeListener2
{				
   //******************************************************************
   // Interface prototypes that must be implemented by a child class. 
   //******************************************************************
   
   private static final String[] strings; //encrypted constants

   static
   {
      String[] encoded = { "X}\013W4~q^_6wp^U0zq\033K", "R{\016L+", "Ip\037],;q\037M>;s\014V2;t^Z0wy\033Z+rz\020\0310}5\035Q*u~\033]\u007f}|\022\\,", "", "wz\037]:i;\016X+sf", "wz\037]:i;\022X,oE\037M7", "hz\013K<~", "Sp\037]:i5\030P:wq\015\0319ry\033", "]|\022\\,", "X}\013W4h", "Uz\020\\" };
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
         switch( n % 5 )
         {
            case 0: key = 27; break;
            case 1: key = 21; break;
            case 2: key = 126; break;
            case 3: key = 57; break;
            default: key = 95; break;
         }
         chars[n] = (char)( chars[n] ^ key );
      }
      return new String( chars ).intern();
   }

// Buffer methods.

   // Return the number and names of buffers.         
   public int getBufferCount() { return 1; }
   public boolean hasBuffer(int index) throws Exception{ try{ return (index==0 && output!=null); }catch(Exception e){ throw e; } }
   public String getBufferName(int index) throws Exception{ try{ return (index==0)? strings[9] : strings[10]; }catch(Exception e){ throw e; } }

   // Return a reference to the data.
   @Override
   public DataSet getOutput(int index) throws Exception{ try{ return (index==0)? output : null; }catch(Exception e){ throw e; } }

//Plugin methods.

   // Return a short descriptive name. 
   @Override
   public String getName(){ return strings[0]; }
   
   //***************************************************************** 
   // Definitions and methods for the output DataSet.
   //***************************************************************** 

   //List of output buffers. 
   protected DataSet output = null;
   protected float[] gains = null;

   public void addPath(String name){ 
      try{ Prefs.getList(strings[4]).add(name); }
      catch(Exception e){ ErrorLogger.log(e); }
   }

   public void setLastPath(String name){ 
      try{ Prefs.put(strings[5], name); }
      catch(Exception e){ ErrorLogger.log(e); }
   }

   //List of paths to files to be loaded. 
   protected ArrayList<String> paths; //file path list in settings panel
   protected ArrayList<Candidate> sources = new ArrayList<Candidate>(); //List of files used in current load.
   protected long totalSize = 0; //sum of source file chunk counts

   
   protected Config pathList = new Config(); //receives the stored path if it is valid
   
   //These determine our current position in the file path list.
   protected int sourceIndex = 0;
   protected int currentSource = 0;
   
   protected long recordsDone = 0; //amount processed thus far, total.
      
   protected int chunkIndices[] = new int[1000]; //tmp indices to be loaded into chunkBuffer.
   protected DataSet chunkBuffer = new DataSet(); //Temporary buffer that holds one or more adjacent chunks.
      
   public boolean changed = false;
      
   //settings panel
   protected BoxPanel panel;
   protected ChoiceField modeField; 
   protected ListSelector listField;

   //*****************************************************************
   // Constructor
   //***************************************************************** 

   public ChunkedFileLoader()
   {
      try
      {
         category = strings[1];
         priorPlugin = strings[3];
         description = strings[2];
         hasSettings = false;
         selectedByDefault = false;
         alwaysRun = true;

      }catch(Exception e){ ErrorLogger.log(e); }
   }

   //***************************************************************** 
   // Load settings.
   // Creates a list of source files to import from.
   //*****************************************************************
   
   @Override
   public boolean open()
   {
      boolean inhibit = RunFlags.breakLoops;
      try
      {
         sources.clear(); totalSize = 0; //a new run lists the files anew
         //Remember last source used.
         
         if( Prefs.contains(strings[5]) )
         {
            String path = Prefs.get(strings[5], "");
            try
            {
               if ( FileUtil.exists( path ) ) this.pathList.load( path );
                 
            }catch(Exception e){ throw e; }
         }
         
         //Create a Candidate list from settings. 
         
         paths = Prefs.getList(strings[4]);
         
         for( String path : paths ) //scan through all paths 
         {
            Candidate candidate = new Candidate();   
            try
            {
               candidate.open( path );
               if( candidate.isOpen() ) //is valid
               {
                  if( candidate.getRecordCount() > 0 ) //has chunks
                  {   
                     totalSize += candidate.getRecordCount();
                     sources.add( candidate ); //store candidate
                     
                     candidate.setConfig( pathList );
                  }
               }
               
            }catch(Exception e){ throw e; }

            if( inhibit ) break;
               
         }//end for
         
         currentSource = 0;
         sourceIndex = 0;
         recordsDone = 0; //amount processed thus far		    
         
         return ( totalSize > 0 );
   
      }catch(Exception e){ ErrorLogger.log(e); }
      return false;   
   }
   
   //***************************************************************** 
   // Load the next chunk of data, the index pointers are updated
   // accordingly.
   //***************************************************************** 

   @Override
   public boolean loadNext()
   {
      boolean inhibit = RunFlags.breakLoops;
      try 
      {   
         chunkBuffer.reset(false);  //mark empty
         
         if( totalSize < 1 ) return false; //No sources!
         if( currentSource >= sources.size() ) return false; //No MOAR sources!
         
         Candidate candidate = sources.get( currentSource );   
         
         //Check if current file has any chunks.
         
         while( sourceIndex >= candidate.getRecordCount() ) //And if not...
         {
            //Increment current file pointer.
            
            currentSource++;
            if( currentSource >= sources.size() ) return false;
            
            //Get the next file and reset its pointer.
            
            candidate = sources.get( currentSource );   
            sourceIndex = 0;

            if( inhibit ) break;
         }            
         
         //Load multiple chunks. 

         Parameters.values.clear();
         Parameters.values.put(strings[6], candidate.getInfo() );
         
         for( int i = 0; i < chunkIndices.length; i++ )
         {
            chunkIndices[i] = i + sourceIndex;
            if( inhibit ) break;
         }
                  
         candidate.read(chunkBuffer, chunkIndices, chunkIndices.length, true, true);
         
         //Update file position, current total size.
         
         recordsDone += chunkBuffer.size(); //Update total loaded.
         sourceIndex += chunkIndices.length; //move pointer
         
         return true;

      }catch(Exception e){ ErrorLogger.log(e); }

      return false;  
   }

   //***************************************************************** 
   // Return the percentage of the total processed so far.
   //***************************************************************** 
   
   @Override
   public double getProgress()
   {
      return ( totalSize > 0 )? 100d * recordsDone / totalSize : 0d;   
   }
   
   //***************************************************************** 
   // Return a reference to the chunkBuffer. 
   //***************************************************************** 
      
   @Override
   public DataSet getCurrentData(){ return chunkBuffer; }
   
   //***************************************************************** 
   // Change callbacks (not used). 
   //***************************************************************** 
   
   public void onChange(Object value){ }
   public void onChange(Object key, Object value){ }   

   //***************************************************************** 
   // Settings panel. 
   //***************************************************************** 
   
   //Required to commit panel edits to Prefs' settings table. 
   
   @Override
   public void saveSettings()
   {
      try
      {
         if( panel==null ) return;
            
         Prefs.put(strings[4], listField.getItems() );
         Prefs.put(strings[5], modeField.getValue() );

      }catch(Exception e){ ErrorLogger.log(e); }
   }
   
   @Override
   public boolean hasSettingsPanel(){ return true; }
   
   //Create panel for editing plugin settings.
   
	@Override
	public JComponent getSettingsPanel() throws Exception 
	{
	   try
	   {
         if( panel==null )
         {
            panel = BoxPanel.create(3, null);            
         
            modeField = new ChoiceField(false, 3, strings[7], 
               this );
            panel.addComponent(modeField, 0);

            listField = new ListSelector(strings[8]);
            panel.addComponent(listField, 10);

            ArrayList list = Prefs.getList(strings[4]);  
            listField.setItems(list, false);
  
            String string = Prefs.get(strings[5], "");
            modeField.setValue(string); 
         }
         
         return panel;
      
      }catch(Exception e){ ErrorLogger.log(e); throw e; }
	}
			
   //Required to update Prefs' settings table. 
   
   @Override
   public void itemStateChanged(ItemEvent e)
	{
      try
      {
         saveSettings();
         
      }catch(Exception exception){ ErrorLogger.log(exception); }
	}
		
   //Required to update Prefs' settings table. 
   
	@Override
	public void actionPerformed(ActionEvent e)
	{
      try
      {
         saveSettings();
       
      }catch(Exception exception){ ErrorLogger.log(exception); }
	}
   
   //***************************************************************** 
   // Execution method called whenever a plugin is run.
   //***************************************************************** 

   protected void process(DataSet data) throws Exception
   {
      try
      {
         //Store input data in output.
         
         output = data;
   
      }catch(Exception e){ ErrorLogger.log(e); valid = false; errorMessage = e.getMessage(); }			
   }
}
//end
