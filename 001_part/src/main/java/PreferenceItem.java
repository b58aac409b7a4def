import javax.swing.JComponent;

public class PreferenceItem extends AbstractPlugin
{
  private static final String[] texts;
  static 
  {
    String[] encoded = { "", "", "", "", "", "", "" };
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
      group = texts[3];
      this.enabled = true;
      this.interactive = false;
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
      Prefs.put(texts[0], str);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  protected Data data = null;
  
  @Override
  public void reset()
  {
	  
  }
  
  @Override
  public boolean isDirty()
  {
    return false;
  }
  
  @Override
  public JComponent createView()
    throws Exception
  {
    return null;
  }
  
  protected void processData(Data paramData)
    throws Exception
  {
    boolean bool = DebugFlags.enabled;
    try
    {
      this.data = paramData;
      String str = Prefs.get(texts[0], "");
      AppContext2 localAppContext2 = AppContext2.getInstance();
      if (!localAppContext2.isReady()) {
        return;
      }
      localAppContext2.getWorkspace().getLoader().load(this.data, str);
    }
    catch (Exception localException1)
    {
      ErrorLogger.log(localException1);
      this.succeeded = false;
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
  public Data getData(int paramInt)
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
