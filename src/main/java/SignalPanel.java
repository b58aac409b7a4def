/*
 * Plugin that clips each record's series to a band around zero, scaled by a stored attenuation
 * preference. getSettingsPanel builds a slider bound to that preference once. onChange saves the
 * slider value and notifies the engine. process reads the preference, clips in place every record
 * that has a series, and keeps the data set as the output of its single channel. Failures in
 * process are logged and recorded in valid and errorMessage instead of being thrown.
 */
import javax.swing.JComponent;

public class SignalPanel extends AbstractPlugin implements Configurable
{
	protected Accumulator3 chartOptions = new Accumulator3();
	protected BoxPanel box;
	protected SliderField slider;
	protected DataSet dataSet = null;

	/**
	 * Scratch buffer reused across records and calls, reallocated only when a series length
	 * differs from it.
	 */
	protected float[] samples = null;

	//--------------------------------------------------------------
  public void setLevel(double value)
  {
      try
      {
          // Values below 1 are raised before storing, e.g. 0.5 is stored as 1.0.
          value = Math.max(1.0, value); // attenuation is at least 1
          Prefs.put(strings[5], value);
      }
      catch(Exception e)
      {
          ErrorLogger.log(e);
      }
  }
	//--------------------------------------------------------------
	@Override
	public String getName()
	{
			return strings[7];
	}
	//--------------------------------------------------------------
	public SignalPanel()
	{
		try
		{
			this.title = strings[4];
			this.category = strings[3];

			description = strings[2];
			enabled = true;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	//--------------------------------------------------------------
  public void onChange(Object sender)
  {
      try
      {
        // update preferences
          saveSettings();
        // notify engine to refresh plugin
        notifyChange(this, strings[6]);
      }
      catch(Exception e)
      {
          ErrorLogger.log(e);
      }
  }
  //--------------------------------------------------------------
	@Override
	public void saveSettings()
	{
		try
		{
			// The slider exists only after getSettingsPanel has run, so this guard avoids reading
			// it earlier; onChange still notifies in that case.
			if (box == null)
				return;
				
			// update preferences
			Prefs.put(strings[5], slider.getValue());
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	//--------------------------------------------------------------
	@Override
	public boolean hasSettingsPanel() { return true;}
	//--------------------------------------------------------------
  @Override
  public JComponent getSettingsPanel() throws Exception
	{
		try
		{
		  // Built once and reused, so later calls return the same box and the slider starts from
		  // the preference as it stood at first creation.
		  if (box == null)
		  {
		      // prepare box panel
		      box = new BoxPanel(Orientation.Vertical, 0, null);

          // create field
          double attenuation = Prefs.get(strings[5], 3.0);
          // The 3.0 fallback matches the one process uses, so an unsaved slider and the clipping
          // agree.
          slider = new SliderField(this, null, strings[5], 0, attenuation, 1.0, 10.0);
          // do not show value
          slider.setValueVisible(false);

          FontUtil.applyFont(slider, -1, null, true);
					// add field
					box.addComponent(slider, 0);

			    // make some space
			    box.addGap(10);
		  }
		  // send box to client
			return box;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			throw e;
		}
	}
	//--------------------------------------------------------------
	protected void process(DataSet source) throws Exception
	{
		try
		{
				this.dataSet = source;

        // Same preference key as setLevel and the slider, so a change from either applies on the
        // next run.
        double attenuation = Prefs.get(strings[5], 3.0);

        // clip the signal of every record
        for (int loop=0; loop < source.size(); loop++)
        {
            Record record = source.getRecord(loop);
            if (!record.hasSeries())
                continue;

            DataSeries2 x = record.getSeries();
            // create buffer
						if (samples == null)
							samples = new float[x.getLength()];
						// adjust buffer size if necessary
						if (samples.length != x.getLength())
	            samples  = new float[x.getLength()];
	            
            // load samples from signal
            x.copyTo(samples);

            // calculate average signal
            double average = 0;
            // Mean absolute amplitude. The 0.01 added to the count prevents division by zero for
            // an empty series: samples 2, -4, 6 give 12 / 3.01 ≈ 3.99.
            for (int loop2=0; loop2 < samples.length; loop2++)
	            average += Math.abs(samples[loop2]);
						average /= (0.01  + samples.length);

						// specify boundaries
						double high = average * attenuation;
						double low = 0 - (average * attenuation);
           
						// cut samples at allowable range
            for (int loop2=0; loop2 < samples.length; loop2++)
            {
	            // Comparing against float casts of the bounds keeps the test and the stored value
	            // at the same precision.
	            if (samples[loop2] > (float)high)
		            samples[loop2] = (float)high;
	            if (samples[loop2] < (float)low)
		            samples[loop2] = (float)low;
            }

            // update original signal
            x.setValues(samples, samples.length);
        }
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);

			// set error flag
			valid = false;

			// save message
			errorMessage = e.getMessage();
		}
	}
	//--------------------------------------------------------------
	public int getChannelCount()
	{
			return 1;
	}
	//--------------------------------------------------------------
  public boolean hasData(int channel) throws Exception
  {
      try
      {
          // Only channel 0 exists, and it reports data once process has been called.
          if (channel != 0)
	          return false;

          return (dataSet != null);
      }
      catch(Exception e)
      {
          throw e;
      }
  }
	//--------------------------------------------------------------
  public String getLabel(int channel) throws Exception
  {
      try
      {
          // Channel 0 gets its own label; any other channel gets the fallback label.
          if (channel == 0)
	          return strings[1];
      }
      catch(Exception e)
      {
          throw e;
      }

      return strings[0];
  }
	//--------------------------------------------------------------
  @Override
  public DataSet getOutput(int channel) throws Exception
  {
		try
		{
	        if (channel == 0)
	        {
		        return dataSet;
	        }
		}
		catch(Exception e)
		{
			throw e;
		}
		
	  return null;
  }
//--------------------------------------------------------------
private static final String[] strings;

static
{
	String[] encoded = { "(\037\007\026d", "$\007\006\003f\002\017O\027w\023\012", "$\007\006\003eG\016\016\020~G\037\035\022u\002K\033\0346\006K\002\006z\023\002\037\037sG\004\011S\u007f\023\030O\036s\006\005O\022{\027\007\006\007c\003\016", "3\031\016\020s\024", "$\007\006\003f\016\005\010", "$\007\006\0036\013\016\031\026z", "\004\007\006\003Z\002\035\012\037", "$\007\006\003f\016\005\010" };
	strings = new String[encoded.length];
	for (int loop=0; loop < encoded.length; loop++)
		strings[loop] = decode(encoded[loop]);
}
//--------------------------------------------------------------
// XOR-decodes an encoded literal
private static String decode(String encoded)
{
	char[] chars = encoded.toCharArray();
	for (int pos=0; pos < chars.length; pos++)
	{
		int mask;
		switch (pos % 5)
		{
			case 0: mask = 103; break;
			case 1: mask = 107; break;
			case 2: mask = 111; break;
			case 3: mask = 115; break;
			default: mask = 22; break;
		}
		chars[pos] = (char) (chars[pos] ^ mask);
	}
	return new String(chars).intern();
}
}
