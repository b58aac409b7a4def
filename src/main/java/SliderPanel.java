import javax.swing.JComponent;

public class SliderPanel  extends AbstractPlugin implements Configurable
  {
  protected DataSet series = null;
  protected float [] samples = null;
  protected BoxPanel panel;
  protected SliderField primarySlider;
  protected SliderField secondarySlider;
  
  public void onChange(Object sender) 
    {
    try
      {
      saveSettings();
      notifyChange(this, strings[0]); // $NON-NLS-1$
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  @Override
  public void saveSettings()
    {
    try
      {
      if (panel == null)
        return;
      Prefs.put(strings[2], primarySlider.getValue()); // $NON-NLS-1$
      Prefs.put(strings[4], secondarySlider.getValue()); // $NON-NLS-1$
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  @Override
  public boolean hasSettingsPanel() { return true; }
  
  @Override
  public JComponent getSettingsPanel() throws Exception 
    {
    try
      {
      if (panel == null)
        {
        panel = new BoxPanel(Orientation.Vertical, 0, null);
        double smoothing = Prefs.get(strings[2], 2000.0); // $NON-NLS-1$
        double threshold = Prefs.get(strings[4], 2000.0); // $NON-NLS-1$
        primarySlider = new SliderField(this, null, strings[3], 0, smoothing, 100.0, 30000.0); // $NON-NLS-1$
        secondarySlider = new SliderField(this, null, strings[1], 0, threshold, 0.0, 10000.0); // $NON-NLS-1$
        primarySlider.setActive(false);
      
        FontUtil.applyFont(primarySlider, -1, null, true);
        FontUtil.applyFont(secondarySlider, -1, null, true);
        panel.addComponent(primarySlider, 0);
        panel.addComponent(secondarySlider, 0);
        panel.addGap(10);
        }
      return panel;
      }
    catch (Exception e)
      { 
      ErrorLogger.log(e); 
      throw e; 
      }
    }
  
  // Runs the curve solver on the data set with the stored slider values
  protected void process(DataSet series) throws Exception
    {
    try
      {
      this.series = series;
      double smoothing = Prefs.get(strings[2], 0.0); // $NON-NLS-1$
      double threshold = Prefs.get(strings[4], 2000.0); // $NON-NLS-1$
      if (Math.abs(smoothing) < 0.001)
        {
        valid = false;
        errorMessage = strings[11]; // $NON-NLS-1$
        return;
        }
      boolean success = CurveSolver.solve(this.series, smoothing, threshold);
      try
        {
        if (!success)
          {
          this.valid = false;
          errorMessage = strings[10]; // $NON-NLS-1$
          }
        }
      catch (Exception e)
        { throw e; }
      }
    catch (Exception e)
      {
      ErrorLogger.log(e);
      this.valid = false;
      errorMessage = e.getMessage();
      }
    }
  
  public int getCurveCount() { return 1; }
  
  public boolean hasCurve(int curveIndex) throws Exception 
    { 
    try
      { 
      switch (curveIndex)
        {
        case 0:
          return series != null;
        default:
          return false; 
        }
      }
    catch (Exception e) 
      { throw e; }
    }
  
  public String getCurveName(int curveIndex) throws Exception 
    { 
    try
      { 
      switch (curveIndex)
        {
        case 0:
          return strings[5]; // $NON-NLS-1$
        }
      }
    catch (Exception e)
      { throw e; }
    return strings[6]; // $NON-NLS-1$
    }
  
  @Override
  public DataSet getOutput(int curveIndex)  throws Exception {
    try
      { 
      switch (curveIndex)
        {
        case 0:
          return series;
        }
      }
    catch (Exception e)
      { throw e; }
    return null;
    }
  
  public SliderPanel() 
    {
    try
      {
      title = strings[2]; // $NON-NLS-1$
      category = strings[8]; // $NON-NLS-1$
      description = strings[9]; // $NON-NLS-1$
      enabled = true;
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  @Override
  public String getName() {
      return strings[7]; // $NON-NLS-1$
  }
  
  
  private static final String[] strings;
  static
    {
    String[] array = new String[12];
    String[] target = array;
    int slot = 0;
    String encoded = "h~\024):Xd\012):y"; //$NON-NLS-1$
    int step = -1;

    decode:
    while (true) {
        int current = step;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        // strings of at most one character are decoded before the length check
        boolean checkFirst = length > 1;

        while (true) {
            if (!checkFirst) {
                char key;
                switch (pos % 5) {
                case 0:
                    key = '\u000b';
                    break;
                case 1:
                    key = '\u000b';
                    break;
                case 2:
                    key = 'f';
                    break;
                case 3:
                    key = '_';
                    break;
                default:
                    key = '_';
                }

                chars[pos] = (char) (chars[pos] ^ key);
                ++pos;
                checkFirst = true;
                continue;
            }

            if (length > pos) {
                checkFirst = false;
                continue;
            }

            target[slot] = (new String(chars)).intern();
            switch (current) {
                case 0:
                    target = array;
                    slot = 2;
                    encoded = "h~\024):Xf\0110+cb\0108"; //$NON-NLS-1$
                    step = 1;
                    continue decode;
                case 1:
                    target = array;
                    slot = 3;
                    encoded = "Xf\0110+cb\0108"; //$NON-NLS-1$
                    step = 2;
                    continue decode;
                case 2:
                    target = array;
                    slot = 4;
                    encoded = "h~\024):_c\024:,cd\012;"; //$NON-NLS-1$
                    step = 3;
                    continue decode;
                case 3:
                    target = array;
                    slot = 5;
                    encoded = "H~\024):"; //$NON-NLS-1$
                    step = 4;
                    continue decode;
                case 4:
                    target = array;
                    slot = 6;
                    encoded = "Ed\010:"; //$NON-NLS-1$
                    step = 5;
                    continue decode;
                case 5:
                    target = array;
                    slot = 7;
                    encoded = "H~\024):+x\0113)ny"; //$NON-NLS-1$
                    step = 6;
                    continue decode;
                case 6:
                    target = array;
                    slot = 8;
                    encoded = "H~\024):x"; //$NON-NLS-1$
                    step = 7;
                    continue decode;
                case 7:
                    target = array;
                    slot = 9;
                    encoded = "Xd\012):x+\0227:+h\023-)n+\0119\u007fnj\0057\u007fyn\0050-o"; //$NON-NLS-1$
                    step = 8;
                    continue decode;
                case 8:
                    target = array;
                    slot = 10;
                    encoded = "_c\003\u007f<~y\020:\u007fxd\012):y+\000>6gn\002"; //$NON-NLS-1$
                    step = 9;
                    continue decode;
                case 9:
                    target = array;
                    slot = 11;
                    encoded = "Xn\022\u007f+cnF,2dd\02276elF96yx\022"; //$NON-NLS-1$
                    step = 10;
                    continue decode;
                case 10:
                    strings = array;
                    break decode;
                default:
                    target = array;
                    slot = 1;
                    encoded = "_c\024:,cd\012;"; //$NON-NLS-1$
                    step = 0;
                    continue decode;
            }
        }
    }
  }
  }
