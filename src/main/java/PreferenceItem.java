/*
 * Plugin that stores one string under a fixed preference key. When it processes a DataSet, it
 * reads that string back and passes both to the shared AppContext2 instance's readTraces. Its
 * texts come from a static table decoded once at class load. savePreference and process both use
 * texts[0] as the key, so the value saved by one is the value the other reads. It has no settings
 * panel and one output at index 0, which is the last DataSet given to process.
 */
import javax.swing.JComponent;

public class PreferenceItem extends AbstractPlugin
{
  private static final String[] texts;
  static 
  {
    String[] encoded = { "qRz\010\006UAo\003", "QRz\010\006%Fr\007\006", "QRz\010\006%Fr\007\006", "VOn\031\000`S", "WEz\017\020%Ts\016CqRz\010\006v\000t\015CqH~K\005lL~K\017dSoK\000mOh\016\015", "JTs\016\021", "QRz\010\006v" };
    texts = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      // each character is XOR-ed with a repeating five-value mask
      do
      {
        int mask;
        switch (i % 5)
        {
        case 0: 
          mask = 5;
          break;
        case 1: 
          mask = 32;
          break;
        case 2: 
          mask = 27;
          break;
        case 3: 
          mask = 107;
          break;
        default: 
          mask = 99;
          break;
        }
        chars[i] = ((char)(chars[i] ^ mask));
        i++;
      } while (i < chars.length);
      texts[n] = new String(chars).intern();
    }
  }
  
  public PreferenceItem()
  {
    try
    {
      title = texts[2];
      description = texts[4];
      category = texts[3];
      this.enabled = true;
      this.hasSettings = false;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public String getName()
  {
    return texts[1];
  }
  
  public void savePreference(String str)
  {
    try
    {
      // An exception from Prefs.put is logged and swallowed, so the caller never learns that a
      // save failed.
      Prefs.put(texts[0], str);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  protected DataSet data = null;
  
  @Override
  public void saveSettings()
  {
	  
  }
  
  @Override
  public boolean hasSettingsPanel()
  {
    return false;
  }
  
  @Override
  public JComponent getSettingsPanel()
    throws Exception
  {
    return null;
  }
  
  protected void process(DataSet paramData)
    throws Exception
  {
    // DebugFlags.enabled is read once at entry; when it is true, each call that reaches the end
    // increments AppContext2.counter.
    boolean bool = DebugFlags.enabled;
    try
    {
      // data is stored before the readiness check, so hasData(0) and getOutput(0) report this
      // DataSet even when readTraces is skipped.
      this.data = paramData;
      // If no preference was saved yet, readTraces receives the empty string.
      String str = Prefs.get(texts[0], "");
      AppContext2 localAppContext2 = AppContext2.getInstance();
      if (!localAppContext2.isReady()) {
        // Returning here also skips the counter increment at the end of the method.
        return;
      }
      localAppContext2.readTraces(this.data, str);
    }
    catch (Exception localException1)
    {
      ErrorLogger.log(localException1);
      // On failure the plugin marks itself invalid and keeps the exception message, but data stays
      // set.
      this.valid = false;
      this.errorMessage = localException1.getMessage();
    }
    if (bool) {
      AppContext2.counter += 1;
    }
  }
  
  public int getType()
  {
    return 1;
  }
  
  public boolean hasData(int paramInt)
    throws Exception
  {
    try
    {
      // Only index 0 can have data, and only after process has stored a non-null DataSet.
      if (paramInt == 0) {
        return this.data != null;
      }
      return false;
    }
    catch (Exception localException1)
    {
      throw localException1;
    }
  }
  
  public String getLabel(int paramInt)
    throws Exception
  {
    try
    {
      // Index 0 is labelled with texts[6]; every other index gets texts[5].
      if (paramInt == 0) {
        return texts[6];
      }
    }
    catch (Exception localException1)
    {
      throw localException1;
    }
    return texts[5];
  }
  
  @Override
  public DataSet getOutput(int paramInt)
    throws Exception
  {
    try
    {
      if (paramInt == 0) {
        return this.data;
      }
    }
    catch (Exception localException1)
    {
      throw localException1;
    }
    return null;
  }
}
