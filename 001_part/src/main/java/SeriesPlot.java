import javax.swing.JComponent;

public class SeriesPlot extends AbstractPlugin
implements Configurable
{
  public static int debugLevel;
  private static final String[] texts;
  static 
  {
    String[] encoded = { "", "", "", "", "", "" };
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
  
  protected Data data = null;
  
  public SeriesPlot()
  {
    try
    {
      title = texts[1];
      description = texts[0];
      group = texts[2];
      interactive = true;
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
  
  public void setTarget(Object obj)
  {
	  
  }
  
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
    int i = debugLevel;
    try
    {
      this.data = paramData;
      for (int j = 0; j < paramData.size(); j++)
      {
        Record localRecord = paramData.get(j);
        if (localRecord.hasSeries())
        {
          DataSeries2 localDataSeries2 = localRecord.getSeries();
          try
          {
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
          localDataSeries2.getValues(this.values);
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
      ErrorLogger.log(localException3);
      this.succeeded = false;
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
