/*
 * Plugin that goes through a DataSet record by record. For each record holding a series, it copies
 * the series into a reused float buffer, adds that buffer to an Accumulator3, then writes the
 * buffer back into the series. The processed DataSet is offered as output 0. The plugin's texts
 * come from a static table decoded once at class load. The constructor sets hasSettings true, but
 * hasSettingsPanel returns false and getSettingsPanel returns null.
 */
import javax.swing.JComponent;

public class SeriesPlot extends AbstractPlugin
implements Configurable
{
  public static int debugLevel;
  private static final String[] texts;
  static 
  {
    String[] encoded = { "]ESBuy@TYunDT^'x\006D\021!n@TTuhN\027PunTY_<rF\027B!}B\\", "HSVR0<RCP6w", "HSVR0o", "HSVR0<RCP6w", "X@CP", "SU_T'" };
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
          mask = 28;
          break;
        case 1: 
          mask = 33;
          break;
        case 2: 
          mask = 55;
          break;
        case 3: 
          mask = 49;
          break;
        default: 
          mask = 85;
          break;
        }
        chars[i] = ((char)(chars[i] ^ mask));
        i++;
      } while (i < chars.length);
      texts[n] = new String(chars).intern();
    }
  }
  
  protected float[] values = null;
  
  protected Accumulator3 accumulator = new Accumulator3();
  
  protected DataSet data = null;
  
  public SeriesPlot()
  {
    try
    {
      title = texts[1];
      description = texts[0];
      category = texts[2];
      hasSettings = true;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
  
  @Override
  public String getName()
  {
    return texts[3];
  }
  
  public void onChange(Object obj)
  {
	  
  }
  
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
    // debugLevel is read once per call; if it is nonzero, the loop stops after the first record.
    int i = debugLevel;
    try
    {
      // data is kept before the loop, so output 0 is this DataSet even if processing fails partway
      // through.
      this.data = paramData;
      for (int j = 0; j < paramData.size(); j++)
      {
        Record localRecord = paramData.getRecord(j);
        if (localRecord.hasSeries())
        {
          DataSeries2 localDataSeries2 = localRecord.getSeries();
          try
          {
            // The buffer is allocated on first use and reallocated only when a series length
            // differs. Lengths 100, 100, 80 allocate twice, and equal lengths share one array
            // across records and across calls.
            if (this.values == null) {
              this.values = new float[localDataSeries2.getLength()];
            }
          }
          catch (Exception localException1)
          {
            throw localException1;
          }
          try
          {
            if (this.values.length != localDataSeries2.getLength()) {
              this.values = new float[localDataSeries2.getLength()];
            }
          }
          catch (Exception localException2)
          {
            throw localException2;
          }
          // copyTo, add and setValues run in that order, so the accumulator sees each series'
          // values before they are written back.
          localDataSeries2.copyTo(this.values);
          // The accumulator is created once per plugin and is not reset here, so its contents
          // build up across records and across calls to process.
          this.accumulator.add(this.values);
          localDataSeries2.setValues(this.values, this.values.length);
        }
        if (i != 0) {
          break;
        }
      }
    }
    catch (Exception localException3)
    {
      // An error is logged and marks the plugin invalid with its message; records already added
      // stay in the accumulator.
      ErrorLogger.log(localException3);
      this.valid = false;
      this.errorMessage = localException3.getMessage();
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
        // Only index 0 can have data, and only after process has stored a non-null DataSet.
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
        // Index 0 is labelled with texts[4]; every other index gets texts[5].
        return texts[4];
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
