/*
 * Raises every sample of each series-bearing record in a DataSet to a power read from Prefs under
 * the strings[0] key, keeping each sample's sign. The settings panel is built lazily around a live
 * slider seeded from that stored exponent. onChange and saveSettings write the slider value back
 * to Prefs, and onChange then fires a change notification. process alters the given DataSet in
 * place and keeps a reference to it, so hasInput(0) and getOutput(0) only report data after a
 * process call. Failures inside process are logged and recorded in valid and errorMessage instead
 * of being thrown.
 */
import javax.swing.JComponent;

/*
 * Applies a power-law (gamma) transform to the data.
 */
public class GammaFilter extends AbstractPlugin implements Configurable {

  /**
   * Dataset from the last process call, changed in place and returned as output 0.
   */
  protected DataSet series=null;

  /**
   * Scratch buffer shared across records and calls; it is replaced only when a series length
   * differs.
   */
  protected float[] samples=null;

  protected BoxPanel panel;

  protected SliderField slider;
  
  public GammaFilter() {
    try {
      title=strings[4];
      description=strings[3];
      category=strings[2];
      enabled=true;
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public String getName() {
    return(strings[1]);
  }

  public void setGamma(double value) {
    try {
      // Clamps from below, e.g. 0 or -2 become 0.1, so this setter never stores an exponent under
      // 0.1.
      value=Math.max(0.1, value);
      Prefs.put(strings[0], value);
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
  }

  public void onChange(Object sender) {
    try {
      // Saving before notifying means anything reading Prefs after the notification sees the new
      // exponent.
      this.saveSettings();
      this.notifyChange(this, strings[5]);
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public boolean hasSettingsPanel() {
    return(true);
  }

  @Override
  public JComponent getSettingsPanel() throws Exception {
    try {
      // Created once; later calls return the same panel and slider, and the slider starts from the
      // stored exponent or 1.0 when none is stored.
      if(panel==null) {
        this.panel=new BoxPanel(Orientation.Vertical, 0, null);
        double g=Prefs.get(strings[0], 1.0);
        slider=new SliderField(this, null, strings[0], 0, g, 0.1, 10.0);
        slider.setLive(true);
        FontUtil.applyFont(slider, -1, null, true);
        panel.addComponent(slider, 0);
        panel.addGap(10);
      }
      return(panel);
    }
    catch(Exception e) {
      ErrorLogger.log(e);
      // Logged, then rethrown so the caller still sees the failure.
      throw e;
    }
  }

  @Override
  public void saveSettings() {
    try {
      // Without the panel there is no slider to read, so nothing is saved.
      if(panel==null) {
        return;
      }
      Prefs.put(strings[0], slider.getValue());
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
  }

  protected void process(DataSet series) throws Exception {
    try {
      
      this.series=series;
      // Read once per call, so an exponent change made during the loop takes effect on the next
      // call.
      double gamma=Prefs.get(strings[0], 1.0);

      for(int n=0; n<series.size(); n++) {
        Record record=series.getRecord(n);
        if(record.hasSeries()) {
          DataSeries2 input=record.getSeries();
          // A null buffer on the first record is allocated here; the length check below covers
          // later records of another size.
          if(samples==null) {
            samples=new float[input.getLength()];
          }
          if(samples.length!=input.getLength()) {
            samples=new float[input.getLength()];
          }
          input.copyTo(samples);
          // sign-preserving power: |x|^gamma keeps the sign of x
          for(int i=0; i<samples.length; i++) {
            float x=samples[i];
            // Uses exp(gamma·ln x) for positive x, e.g. gamma 2 turns 3 into 9 and gamma 0.5 turns
            // 0.25 into 0.5; zero matches neither branch and stays 0, so log(0) is never taken.
            if(x>0.0) {
              x=(float)Math.exp(gamma*Math.log(x));
            }
            // After the branch above x is no longer negative, so only originally negative samples
            // get here, e.g. gamma 2 turns -3 into -9.
            if(x<0.0) {
              x=0.0f-(float)Math.exp(gamma*Math.log(0.0f-x));
            }
            samples[i]=x;
          }
          input.setValues(samples, samples.length);
        }
      }
    }
    catch(Exception e) {
      ErrorLogger.log(e);
      // Earlier records may already be transformed when this runs, so the dataset can be left
      // partly changed.
      valid=false;
      errorMessage=e.getMessage();
    }
  }

  public int getInputCount() {
    return(1);
  }

  public boolean hasInput(int n) throws Exception {
    try {
      if(n!=0) {
        return(false);
      }
      // True only for index 0, and only once process has stored a dataset.
      return(series!=null);
    }
    catch(Exception e) {
      throw e;
    }
  }

  public String getOutputName(int n) throws Exception {
    try {
      if(n==0) {
        // Index 0 gets strings[7]; every other index falls through to strings[6].
        return(strings[7]);
      }
    }
    catch(Exception e) {
      throw e;
    }
    return(strings[6]);
  }

  @Override
  public DataSet getOutput(int n) throws Exception {
    try {
      if(n==0) {
        // The same object passed to process, already transformed; every other index gives null.
        return(series);
      }
    }
    catch(Exception e) {
      throw e;
    }
    return(null);
  }
  
  /** Reverses the XOR mask on the string table. */
  private static String[] unmask(String[] masked) {
    String[] plain=new String[masked.length];
    for(int n=0; n<masked.length; n++) {
      char[] chars=masked[n].toCharArray();
      for(int i=0; i<chars.length; i++) {
        int k;
        switch(i%5) {
          case 0:
            k=118;
            break;
          case 1:
            k=49;
            break;
          case 2:
            k=59;
            break;
          case 3:
            k=99;
            break;
          default:
            k=88;
            break;
        }
        chars[i]=(char)(chars[i]^k);
      }
      plain[n]=new String(chars).intern();
    }
    return(plain);
  }
  
  private static final String strings[]=unmask(new String[]{
    "1PV\0169", //0
    "1PV\0169VWR\017,\023C", //1
    "_{.+|k+qhh)ng.mb#)+", //2
    "_~+hg67qee#pb|rn9g9xqj0ibg`k", //3
    "_~+hg67qee#pb|rn9g9xq", //4
    "\021PV\0169", //5
    "_D{v~1~$`ffqt%;glizuO__^_\bWjkagc.p>_", //6
    "9DO\023-\002", //7
  });
  
  
}
