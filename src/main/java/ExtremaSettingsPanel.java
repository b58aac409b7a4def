/*
 * Builds a Swing settings panel for peak or trough detection, saves its choices to Prefs, and uses
 * those stored choices to mark the extrema of a data set that it then offers as output series 0.
 * The panel is built lazily in getSettingsPanel. The combo, the Apply button and onChange lead to
 * saveSettings(boolean), which writes the threshold and mode keys and can notify listeners.
 * process reads the same two Prefs keys instead of the widgets, so it works whether or not the
 * panel was ever built. saveSettings(boolean) reads slider and modeCombo, so it needs
 * getSettingsPanel to have run first.
 */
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
  /**
   * Keys and labels indexed by position; indices 5 (threshold) and 7 (mode) are the Prefs keys
   * shared by the panel and process, so changing either entry changes both sides.
   */
  private static final String[] strings = getStrings();
  private static String[] getStrings()
  {
    String[] s = new String[20];
    s[0] = "extremaApply";
    s[1] = "Marks the peak or trough of each trace";
    s[2] = "71eKAucMMC";
    s[3] = "Traces";
    s[4] = "Extrema";
    s[5] = "extremaThreshold";
    s[6] = "extremaSettings";
    s[7] = "Extrema mode";
    s[8] = "?eKAu-";
    s[9] = "Marked data";
    s[10] = "Extrema";
    s[11] = "eKAuQfMMQ";
    s[12] = "Mode: ";
    s[13] = "Threshold %";
    s[14] = "Peak / trough detection";
    s[15] = "Apply";
    s[16] = "Apply to all";
    s[17] = "The data set has no Trace/Extremum column";
    s[18] = "Extremum";
    s[19] = "Trace";
    return s;
  }
  
  /**
   * Null until the first getSettingsPanel call; saveSettings() uses that null as its guard.
   */
  protected BoxPanel panel; // Top level panel

  /**
   * Set by process and returned as output series 0; hasSeries reports true once it is set.
   */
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
      visible = true;
      title = strings[4];
      category = strings[3];
      description = strings[1];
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
  getName()
  {
    return strings[10];
  }

  //////////////////////////////////////////////////////////////////////
  // Saves the settings and informs all listeners.
  //////////////////////////////////////////////////////////////////////

  public void
  onChange( Object client )
  {
    try {
      // Saves and notifies with the settings key; it relies on the panel having been built,
      // because saveSettings(boolean) reads slider and modeCombo.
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
  saveSettings()
  {
    try {
      // Before the panel exists slider and modeCombo are null, so this returns early instead of
      // saving.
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
  hasSettingsPanel()
  {
    return true;
  }

  ///////////////////////////////////////////////////////////////////
  // Return panel which contains the GUI enabled components
  ///////////////////////////////////////////////////////////////////

  @Override
  public JComponent
  getSettingsPanel()
    throws Exception
  {
    try {
      if ( panel == null ) {
        // Panel has not been built yet; first time access?
        
        AppContext2 appContext = AppContext2.getInstance();
        // Extended mode only affects which label the apply button gets below.
        boolean pro = appContext.isExtendedMode();
          
        // Create the top level panel
        panel = new BoxPanel( Orientation.Vertical, 0, null );
          
        // Add a title label to the top level panel
        String string = strings[14];
        JLabel panelLabel = new JLabel( string );
        panelLabel.setBorder( BorderFactory.createRaisedBevelBorder() );
        panel.addComponent( panelLabel, 0 );
        
        // Falls back to Peak mode and a 0.0 threshold when nothing has been stored yet.
        String modeName = Prefs.get( strings[7], Extremum.Peak.name() );
        double thresholdLevel = Prefs.get( strings[5], 0.0 );
        
        // Slider
        slider =
          new SliderField( this, null, strings[13], 0,
                          thresholdLevel, -200.0, 200.0 );
        // The slider spans -200 to 200 percent and starts at the stored threshold.
        slider.setEditable( false );
        FontUtil.applyFont( slider, -1, null, true );
        panel.addComponent( slider, 0 );
        
        // Mode combo
        modeCombo = new JComboBox<String>();
        
        modeCombo.addItem( Extremum.Peak.name() );
        modeCombo.addItem( Extremum.Trough.name() );
        
        // Any stored mode other than Peak, ignoring case, selects index 1 (Trough), including an
        // unrecognised string.
        if ( modeName.equalsIgnoreCase( Extremum.Peak.name() ) ) {
            modeCombo.setSelectedIndex( 0 );
        } else {
            modeCombo.setSelectedIndex( 1 );
        }
        
        // The listener is added after the initial selection, so setting the index above does not
        // trigger a save while the panel is being built.
        modeCombo.addItemListener( this );
        
        GridBuilder3 gb = panel.addGrid( 3, 0 );
        int j = 0;
        gb.addRow( j++, new JLabel( strings[7] ), modeCombo );

        // Add an 'Apply' button
        panel.addGap( 20 );

        // Outside extended mode the label is strings[15]. In extended mode it is strings[16],
        // unless Constants.fullVersion is non-zero, which switches it back to strings[15]. For
        // example, extended mode with fullVersion 0 gives "Apply to all".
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
        
        // Passing this as the listener routes button presses to actionPerformed.
        applyButton = panel.addButton( buttonLabel, this, 0 );
        
        panel.addGap( 10 );
        FontUtil.applyFont( panel, -2, null, true );
      }
        
      // Return it
      return panel;
    }
    catch( Exception ex ) {
      ErrorLogger.log( ex );
      // The exception is logged and then rethrown, so the caller still sees that building the
      // panel failed.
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
    
      // Stores the slider value under the same key that process reads as the threshold percentage.
      Prefs.put( strings[5], slider.getValue() );
      
      Prefs.put( strings[7], (String) modeCombo.getSelectedItem() );
      
      if ( notify ) {
        // Notifies with the settings key, which is separate from the apply key sent by
        // actionPerformed.
        notifyChange( this, strings[6] );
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
    // Reads the stored mode rather than the combo, so it works before the panel exists; with
    // nothing stored the result is just "Mode: ".
    try { return strings[12] +
                                Prefs.get( strings[7], "" ); }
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
      // Each item event from modeCombo saves the current combo selection and slider value and
      // notifies listeners.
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
        // A press of the Apply button only notifies with the apply key and does not save; actions
        // from any other source save and notify with the settings key.
        notifyChange( this, strings[0] );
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
  process( DataSet ds )
    throws Exception
  {
    try {
      AppContext2 appContext = AppContext2.getInstance();
      boolean pro = appContext.isExtendedMode();
      
      // Stored before the schema check, so output series 0 exists even when validation fails.
      series = ds;

      // Taken from Prefs rather than the slider, so process needs no built panel.
      double percentage = Prefs.get( strings[5], 0.0 );
      
      String modeName = Prefs.get( strings[7], Extremum.Peak.name() );
      
      RecordSchema schema = ds.getSchema();
            
      // Without the column named by strings[19] and strings[18], the plugin is marked invalid with
      // a message and marking is skipped.
      if ( schema.hasColumn( strings[19], strings[18] ) == false )
      {
        valid = false;
        errorMessage = strings[17];
        return;
      }
      
      Extremum m = Extremum.Peak;
            
      // Here any stored mode other than Trough falls back to Peak.
      if ( modeName.equalsIgnoreCase( Extremum.Trough.name() ) ) m = Extremum.Trough;
      
      // The threshold percentage is narrowed from double to float for the finder.
      ExtremaFinder.markExtrema( ds, m, (float) percentage );    
    }
    catch( Exception ex ) {
      ErrorLogger.log( ex );
      // Failures are recorded in valid and errorMessage rather than rethrown.
      valid = false;
      errorMessage = ex.getMessage();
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
      // Only index 0 is a series, and it exists once process has stored a data set.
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

    // Label returned for any index other than 0.
    return strings[8];
  }

  ////////////////////////////////////////////////////////////////////
  // Return the specified series
  ////////////////////////////////////////////////////////////////////

  @Override
  public DataSet
  getOutput( int index )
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

    // Any index other than 0 yields null.
    return null;
  }
}
