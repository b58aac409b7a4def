import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

//////////////////////////////////////////////////////////////////////
// A settings panel which allows the user to configure peak or
// trough detection.
//////////////////////////////////////////////////////////////////////

public class ExtremaSettingsPanel
    extends AbstractPlugin
    implements Configurable, ActionListener, ItemListener
{
  private static final String[] strings = getStrings();
  private static String[] getStrings()
  {
    String[] s = new String[20];
    s[0] = "1eKAucMMu";
    s[1] = "11eKAu.ac";
    s[2] = "71eKAucMMC";
    s[3] = "-eKAu5k-Qur";
    s[4] = "=eKAu57-AC";
    s[5] = "!nIo?qHKz";
    s[6] = "#h6i>fJMl";
    s[7] = "(*ZMI0>";
    s[8] = "?eKAu-";
    s[9] = "Au,kX)AuMyw";
    s[10] = "Au9kX^<jc";
    s[11] = "eKAuQfMMQ";
    s[12] = "Au1kX{;";
    s[13] = "HeK7o[eYe";
    s[14] = "seKX51cYkd";
    s[15] = "{/#i>r,<238";
    s[16] = "$d<M s";
    s[17] = "74-DM kK\"e";
    s[18] = "9,Bo76dHZp";
    s[19] = "5,9i11)\"@+";
    return s;
  }
  
  protected BoxPanel panel; // Top level panel

  protected DataSet series = null;
  protected float[] values = null;

  protected SliderField slider;
  protected JComboBox<String> modeCombo;
  protected JButton applyButton;
  protected String name = strings[2];


  ///////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////

  public ExtremaSettingsPanel()
  {
    try {
      showInList = true;
      pluginName = strings[4];
      pluginCategory = strings[3];
      pluginDescription = strings[1];
      hasSettings = true;
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  //////////////////////////////////////////////////////////////////////
  // About
  //////////////////////////////////////////////////////////////////////

  @Override
  public String
  getDisplayName()
  {
    return strings[10];
  }

  //////////////////////////////////////////////////////////////////////
  // Saves the settings and informs all listeners.
  //////////////////////////////////////////////////////////////////////

  public void
  onApply( Object client )
  {
    try {
      saveSettings( true );
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////
  // Saves the settings without informing listeners, once the panel
  // has been built.
  ///////////////////////////////////////////////////////////////////

  @Override
  public void
  refresh()
  {
    try {
      if ( panel == null ) {
        return;
      }

      saveSettings( false );
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////
  // Whether the plugin is enabled or not
  ///////////////////////////////////////////////////////////////////

  @Override
  public boolean
  isEnabled()
  {
    return true;
  }

  ///////////////////////////////////////////////////////////////////
  // Return panel which contains the GUI enabled components
  ///////////////////////////////////////////////////////////////////

  @Override
  public JComponent
  getPanel()
    throws Exception
  {
    try {
      if ( panel == null ) {
        // Panel has not been built yet; first time access?
        
        AppContext2 appContext = AppContext2.getInstance();
        boolean pro = appContext.isPro();
          
        // Create the top level panel
        panel = new BoxPanel( Orientation.Vertical, 0, null );
          
        // Add a title label to the top level panel
        String string = strings[14];
        JLabel panelLabel = new JLabel( string );
        panelLabel.setBorder( BorderFactory.createRaisedBevelBorder() );
        panel.addComponent( panelLabel, 0 );
        
        String modeName = Prefs.get( strings[7], Extremum.Peak.name() );
        double thresholdLevel = Prefs.get( strings[5], 0.0 );
        
        // Slider
        slider =
          new SliderField( this, null, strings[13], 0,
                          thresholdLevel, -200.0, 200.0 );
        slider.setEditable( false );
        FontUtil.applyFont( slider, -1, null, true );
        panel.addComponent( slider, 0 );
        
        // Mode combo
        modeCombo = new JComboBox<String>();
        
        modeCombo.addItem( Extremum.Peak.name() );
        modeCombo.addItem( Extremum.Trough.name() );
        
        if ( modeName.equalsIgnoreCase( Extremum.Peak.name() ) ) {
            modeCombo.setSelectedIndex( 0 );
        } else {
            modeCombo.setSelectedIndex( 1 );
        }
        
        modeCombo.addItemListener( this );
        
        GridBuilder3 gb = panel.addGrid( 3, 0 );
        int j = 0;
        gb.addRow( j++, new JLabel( strings[7] ), modeCombo );

        // Add an 'Apply' button
        panel.addGap( 20 );

        String buttonLabel = "";
        if ( pro ) {
          buttonLabel = strings[16];
          if ( Constants.fullVersion != 0 ) {
            buttonLabel = strings[15];
          }
        }
        else {
          buttonLabel = strings[15];
        }
        
        applyButton = panel.addButton( buttonLabel, this, 0 );
        
        panel.addGap( 10 );
        FontUtil.applyFont( panel, -2, null, true );
      }
        
      // Return it
      return panel;
    }
    catch( Exception ex ) {
      ErrorLogger.log( ex );
      throw ex;
    }
  }

  public void
  onClose()
  {
  }
  
  ///////////////////////////////////////////////////////////////////
  // Save settings and optionally notify listeners
  ///////////////////////////////////////////////////////////////////

  protected void
  saveSettings( boolean notify )
  {
    try {
    
      Prefs.put( strings[5], slider.getValue() );
      
      Prefs.put( strings[7], (String) modeCombo.getSelectedItem() );
      
      if ( notify ) {
        notifyListeners( this, strings[6] );
      }
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////
  // Return a summary of the current settings
  ///////////////////////////////////////////////////////////////////

  public String
  getSummary()
  {
    try { return strings[12] +
                                Prefs.get( strings[11], "" ); }
    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }

    return "";
  }
  
  /////////////////////////////////////////////////////////////////////
  // Called when the user has selected a new item from the combo box.
  /////////////////////////////////////////////////////////////////////

  @Override
  public void
  itemStateChanged( ItemEvent ev )
  {
    try {
      saveSettings( true );
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ////////////////////////////////////////////////////////////////////
  // Apply button handler
  ////////////////////////////////////////////////////////////////////

  @Override
  public void
  actionPerformed( ActionEvent aev )
  {
    try {
      // Apply changes (the button was pressed)?
      if ( applyButton == aev.getSource() ) {
        notifyListeners( this, strings[0] );
        return;
      }
        
      saveSettings( true );
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////
  // Store the data set passed and mark its extrema using the saved
  // settings
  ///////////////////////////////////////////////////////////////////

  protected void
  setSeries( DataSet ds )
    throws Exception
  {
    try {
      AppContext2 appContext = AppContext2.getInstance();
      boolean pro = appContext.isPro();
      
      series = ds;

      double percentage = Prefs.get( strings[5], 0.0 );
      
      String modeName = Prefs.get( strings[7], Extremum.Peak.name() );
      
      Series series = ds.getSeriesInfo();
            
      if ( series.contains( strings[19], strings[18] ) == false )
      {
        valid = false;
        message = strings[17];
        return;
      }
      
      Extremum m = Extremum.Peak;
            
      if ( modeName.equalsIgnoreCase( Extremum.Trough.name() ) ) m = Extremum.Trough;
      
      ExtremaFinder.markExtrema( ds, m, (float) percentage );    
    }
    catch( Exception ex ) {
      ErrorLogger.log( ex );
      valid = false;
      message = ex.getMessage();
    }
  }

  ///////////////////////////////////////////////////////////////////////
  // Output series
  ///////////////////////////////////////////////////////////////////////

  public int  getPriority() { return 1; }

  public boolean
  hasSeries( int index )
    throws Exception
  {
    try {
      if ( index == 0 ) {
        return series != null;
      }
    }
    catch( Exception ex ) {
      throw ex;
    }

    return false;
  }

  public String
  getLabel( int index )
    throws Exception
  {
    try {
      if ( index == 0 ) {
        return strings[9];
      }
    }
    catch( Exception ex ) {
      throw ex;
    }

    return strings[8];
  }

  ////////////////////////////////////////////////////////////////////
  // Return the specified series
  ////////////////////////////////////////////////////////////////////

  @Override
  public DataSet
  getSeries( int index )
    throws Exception
  {
    try {
      if ( index == 0 ) {
        return series;
      }
    }
    catch( Exception ex ) {
      throw ex;
    }

    return null;
  }
}
