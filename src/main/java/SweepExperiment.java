/*
 * Builds a synthetic sweep data set one step at a time. open reads settings from Prefs and builds
 * a forward grid of points at 0, 50, 100 and so on, plus a reverse grid offset by 25. Each point
 * gets an interpolated span and two values derived from it. Each loadNext call takes the next
 * reverse point, rebuilds the workspace, and adds one record per nearby forward point, each
 * holding a simulated trace of damped spikes and noise. getSettingsPanel builds the fields that
 * saveSettings copies into Prefs, and process keeps the set that getOutput(0) returns.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SweepExperiment extends AbstractPlugin {
   /**
    * Set only by process; hasModel(0) and getOutput(0) report on it.
    */
   protected DataSet result=null;
   protected ArrayList<AxisSettings> forwardPoints=new ArrayList<AxisSettings>();
   protected ArrayList<AxisSettings> reversePoints=new ArrayList<AxisSettings>();
   /**
    * Index of the next reverse point that loadNext turns into records; open resets it and
    * getProgress reports it.
    */
   protected int pointIndex=0;
   /**
    * Reused for every step: loadNext resets it and rebuilds its schema, so getCurrentData returns
    * only the latest step's records.
    */
   protected DataSet workspace=new DataSet();
   protected BoxPanel panel=null;
   protected JTextField sweepLimitField;
   protected JTextField rateField;
   protected JTextField bandField;
   protected JTextField widthField;
   protected JTextField offsetField;
   protected JTextField limitField;
   protected JTextField gateWidthField;
   protected JTextField traceLengthField;
   /**
    * Parallel arrays of five fields created by getSettingsPanel; index i holds a band's factor and
    * resonance, which are saved under key prefixes with i appended.
    */
   protected JTextField[] sourceFields;
   protected JTextField[] secondaryFields;

   public SweepExperiment() {
      try {
         this.title=strings[21];
         this.description=strings[22];
         this.category=strings[23];
         this.modal=false;
         this.resizable=false;
         this.enabled=true;
      }catch(Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public String getName() {
      return strings[9];
   }

   // Ramps from high to low over 5000..6000, holds low for offset, then ramps back to high over 1000.
   public double interpolate(double value, double high, double low, double offset) {
      try {
         double start=5000.0;
         double end=6000.0;
         double plateauEnd=end+offset;
         double fallEnd=plateauEnd+1000.0;
         // The ranges are tested in order. With high 1000, low 1300 and offset 8000, value 5500
         // gives 1000+300*0.5=1150, values 6000 through 14000 give 1300, 14500 gives 1150, and
         // anything outside 5000..15000 gives 1000.
         if (value >= start && value <= end) {
            return high+(low-high)*(value-start)/(end-start);
         }
         if (value >= plateauEnd && value <= fallEnd) {
            return low+(high-low)*(value-plateauEnd)/(fallEnd-plateauEnd);
         }
         if (value >= end && value <= plateauEnd) {
            return low;
         }
         return high;
      }catch(Exception ex) {
         ErrorLogger.log(ex);
         return 1000.0;
      }
   }

   public double computeRatio(double span, double offset) {
      // Double division: a span of 1000 with offset 50 gives 50, a span of 1300 gives about 38.46,
      // and a zero span yields infinity rather than an exception.
      return (1000.0*offset)/span;
   }

   @Override
   public boolean open() {
      boolean rangeAuto=AxisSettings.autoRange;
      try {
         this.getSettingsPanel(); // a chain (FilterChainSource) opens it without its settings panel: its band fields
         // Copies the current field values into Prefs so that the reads below see them.
         this.saveSettings();
         this.forwardPoints.clear();
         this.reversePoints.clear();
         this.pointIndex=0;
         double sweepLimit=Prefs.get(strings[7],20000.0);
         double sweepStep=Prefs.get(strings[8],50.0);
         double sweepWidth=Prefs.get(strings[5],1300.0);
         double sweepHigh=Prefs.get(strings[4],1000.0);
         double sweepOffset=Prefs.get(strings[3],8000.0);
         double cutoff=Prefs.get(strings[2],2000.0);
         // Keeps the cutoff at least 200 above the width and stores it back. With width 1300 and a
         // stored 2000, the cutoff stays 2000; a stored 1000 would become 1500.
         cutoff=Math.max(cutoff, sweepWidth+200.0);
         Prefs.put(strings[2], cutoff);
         // Indices start at 1000 in both grids, so a forward point and a reverse point can share
         // an index.
         int index=1000;
         double x=0.0;
         // Forward points run from 0 up to and including sweepLimit, so the default 20000 gives
         // 401 points. When AxisSettings.autoRange is set, the loop stops after the first point.
         while(x <= sweepLimit) {
            AxisSettings point=new AxisSettings(this);
            point.precision=index;
            point.xMin=x;
            point.xMax=this.interpolate(x, sweepHigh, sweepWidth, sweepOffset);
            point.yMin=this.computeRatio(point.xMax, sweepStep);
            // With step 50, cutoff 2000 and span 1000: sqrt(4000000-1000000)≈1732.05, so
            // yMax≈50*1732.05/2000000≈0.0433.
            point.yMax=sweepStep*Math.sqrt(cutoff*cutoff-point.xMax*point.xMax)/(cutoff*point.xMax);
            this.forwardPoints.add(point);
            x+=50.0;
            index++;
            if(rangeAuto)
               break;
         }
         index=1000;
         // Reverse points sit halfway between forward points; a limit of 20000 gives 400 of them,
         // ending at 19975.
         x=25.0;
         while(x <= sweepLimit) {
            AxisSettings point=new AxisSettings(this);
            point.precision=index;
            point.xMin=x;
            point.xMax=this.interpolate(x, sweepHigh, sweepWidth, sweepOffset);
            point.yMin=this.computeRatio(point.xMax, sweepStep);
            point.yMax=sweepStep*Math.sqrt(cutoff*cutoff-point.xMax*point.xMax)/(cutoff*point.xMax);
            this.reversePoints.add(point);
            x+=50.0;
            index++;
            if(rangeAuto)
               break;
         }
         return true;
      }catch(Exception ex) {
         ErrorLogger.log(ex);
         return true;
      }
   }

   @Override
   public boolean loadNext() {
      boolean rangeAuto=AxisSettings.autoRange;
      try {
         // One reverse point is handled per call; returning false tells the caller that the sweep
         // is finished.
         if(this.pointIndex >= this.reversePoints.size()) {
            return false;
         }
         // Printed once, when the step index reaches half the reverse count by integer division,
         // for example step 200 of 400.
         if(this.pointIndex == this.reversePoints.size()/2) {
            System.out.println(strings[14]);
         }
         double gateWidth=Prefs.get(strings[0],3000.0);
         double sweepRange=Prefs.get(strings[6],3000.0);
         AxisSettings targetPoint=this.reversePoints.get(this.pointIndex);
         // The workspace is cleared and its nine columns are rebuilt every step; the column
         // numbers returned are used to fill the records below.
         this.workspace.reset(true);
         int resonanceCol=this.workspace.getSchema().addColumn(strings[13],strings[12],DataType.Int);
         int targetIndexCol=this.workspace.getSchema().addColumn(strings[18],strings[11],DataType.Int);
         int targetXCol=this.workspace.getSchema().addColumn(strings[18],strings[16],DataType.Double);
         int targetYCol=this.workspace.getSchema().addColumn(strings[18],strings[17],DataType.Double);
         int targetZCol=this.workspace.getSchema().addColumn(strings[18],strings[10],DataType.Double);
         int sourceIndexCol=this.workspace.getSchema().addColumn(strings[15],strings[11],DataType.Int);
         int sourceXCol=this.workspace.getSchema().addColumn(strings[15],strings[16],DataType.Double);
         int sourceYCol=this.workspace.getSchema().addColumn(strings[15],strings[17],DataType.Double);
         int sourceZCol=this.workspace.getSchema().addColumn(strings[15],strings[10],DataType.Double);
         // Per-band values come from Prefs keys formed by appending the band number, with defaults
         // stepping by 200 per band.
         double[] resonances=new double[this.sourceFields.length];
         double[] factors=new double[this.sourceFields.length];
         for(int i=0; i < this.sourceFields.length; ++i) {
            factors[i]=Prefs.get(strings[6]+Integer.toString(i),500+i*200);
            resonances[i]=Prefs.get(strings[1]+Integer.toString(i),2000+i*200);
            if(rangeAuto)
               break;
         }
         float resolution=4.0f;
         // Number of trace samples at 4 units per sample: the default range of 3000 gives 750
         // samples.
         int length=(int)(sweepRange/resolution);
         // One buffer is refilled for every record below, which is why it is cleared at the start
         // of each record.
         float[] buffer=new float[length];
         double velocity=Prefs.get(strings[2],2000.0);
         int i=0;
         while(i < this.forwardPoints.size()) {
            AxisSettings baseline=this.forwardPoints.get(i);
            double distance=Math.abs(baseline.xMin-targetPoint.xMin);
            // Only forward points within gateWidth of the target's x produce records. With the
            // default 3000, a target at 10025 pairs with the 120 forward points from 7050 through
            // 13000.
            if(distance <= gateWidth) {
               Record record=this.workspace.addRecord();
               record.getValues().set(resonanceCol,1);
               record.getValues().set(targetIndexCol,targetPoint.precision);
               record.getValues().set(targetXCol,targetPoint.xMin);
               record.getValues().set(targetYCol,0.0);
               record.getValues().set(targetZCol,1000.0);
               record.getValues().set(sourceIndexCol, baseline.precision);
               record.getValues().set(sourceXCol, baseline.xMin);
               record.getValues().set(sourceYCol, 0.0);
               record.getValues().set(sourceZCol, 1000.0);
               for(int j=0; j < length; ++j) {
                  buffer[j]=0.0f;
                  if(rangeAuto)
                     break;
               }
               for(int band=0; band < this.sourceFields.length; ++band) {
                  // For factor 500, distance 1000 and resonance 2000, the delay is
                  // sqrt(0.25+0.25)≈0.707 before the yMin term is added.
                  double coupling=0.0010000000474974513*factors[band];
                  double part1=coupling*coupling;
                  double part2=distance/resonances[band];
                  part2=part2*part2;
                  double delay=Math.sqrt(part1+part2);
                  delay+=.001*(targetPoint.yMin+baseline.yMin);
                  for(int j=0; j < length; ++j) {
                     // Sample j lies at time j*0.004, so the spike peaks near j = delay/0.004
                     // (about 177 for 0.707): a cosine damped by its distance from that time.
                     double diff=Math.abs(delay-((double)j)*.001*resolution);
                     float spike=(float)diff;
                     float amp1=3.0f*(float)(Math.cos(spike/0.007f)*Math.exp(0.0-spike/0.012f));
                     // Math.random is in [0,1), so each sample gets noise in (-0.25, 0.25], and
                     // the noise differs on every call.
                     float noise=.5f*(0.5f-(float)Math.random());
                     float amp2=noise;
                     buffer[j]+=amp1+amp2;
                     if(rangeAuto)
                        break;
                  }
                  if(rangeAuto)
                     break;
               }
               // The final spike, added without noise, uses the smaller of two travel times. One
               // is the yMax terms plus distance over the cutoff, and the other is distance over
               // the mean span of the pair.
               double echo=baseline.yMax+targetPoint.yMax+distance/velocity;
               double alternate=distance/(0.5*(baseline.xMax+targetPoint.xMax));
               double acoustic=Math.min(alternate,echo);
               for(int j=0; j < length; ++j) {
                  double diff=Math.abs(acoustic-((double)j)*.001*resolution);
                  float spike=(float)diff;
                  float amp1=3.0f*(float)(Math.cos(spike/0.007f)*Math.exp(0.0-spike/0.012f));
                  buffer[j]+=amp1;
                  if(rangeAuto)
                     break;
               }
               record.getSeries().setValues(buffer, length);
               // Series samples are spaced by the resolution and start at time 0.
               record.getSeries().setSpacing(resolution);
               record.getSeries().setOrigin(0.0f);
            }
            if(rangeAuto)
               break;
            ++i;
         }
         // The index advances only after a step succeeds; an exception returns false without
         // advancing.
         ++this.pointIndex;
         return true;
      }catch(Exception ex) {
         ErrorLogger.log(ex);
         return false;
      }
   }

   @Override
   public double getProgress() {
      boolean rangeAuto=AxisSettings.autoRange;
      // Percentage of reverse points used. The added 0.01 makes an empty grid give 0 instead of
      // dividing by zero, and keeps a full run just under 100 (400 of 400 gives about 99.998).
      double progress=(100.0*((double)this.pointIndex))/(0.01+this.reversePoints.size());
      if(RuntimeFlags.mode != 0) {
         AxisSettings.autoRange= !rangeAuto;
      }
      return progress;
   }

   @Override
   public DataSet getCurrentData() {
      return this.workspace;
   }

   @Override
   public void saveSettings() {
      boolean rangeAuto=AxisSettings.autoRange;
      try {
         // Nothing is saved until getSettingsPanel has built the fields.
         if(this.panel == null) {
            return;
         }
         // The band keys share their first prefix with the trace-length key below, which loadNext
         // reads as the trace range.
         for(int i=0; i < this.sourceFields.length; ++i) {
            Prefs.put(strings[6]+Integer.toString(i),FieldParser.parseDouble(this.sourceFields[i],500.0,100.0,3000.0));
            Prefs.put(strings[1]+Integer.toString(i),FieldParser.parseDouble(this.secondaryFields[i],2000.0,500.0,100000.0));
            if(rangeAuto)
               break;
         }
         // Each field is parsed with three numbers passed to FieldParser, and the result is
         // written under the key that open or loadNext reads.
         Prefs.put(strings[8],FieldParser.parseDouble(this.rateField,50.0,10.0,200.0));
         Prefs.put(strings[4],FieldParser.parseDouble(this.bandField,1000.0,800.0,3000.0));
         Prefs.put(strings[5],FieldParser.parseDouble(this.widthField,1500.0,1000.0,4000.0));
         Prefs.put(strings[3],FieldParser.parseDouble(this.offsetField,8000.0,2000.0,20000.0));
         Prefs.put(strings[2],FieldParser.parseDouble(this.limitField,2000.0,4000.0,5000.0));
         Prefs.put(strings[7],FieldParser.parseDouble(this.sweepLimitField,40000.0,10000.0,100000.0));
         Prefs.put(strings[0],FieldParser.parseDouble(this.gateWidthField,3000.0,500.0,6000.0));
         Prefs.put(strings[6],FieldParser.parseDouble(this.traceLengthField,3000.0,1000.0,10000.0));
      }catch(Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public boolean hasSettingsPanel() {
      return true;
   }

   @Override
   public JComponent getSettingsPanel() throws Exception {
      boolean rangeAuto=AxisSettings.autoRange;
      try {
         // Built once and cached; later calls return the same panel and keep its fields.
         if(this.panel == null) {
            this.panel=BoxPanel.create(3, null);
            this.rateField=new JTextField(strings[36]);
            this.bandField=new JTextField(strings[30]);
            this.widthField=new JTextField(strings[32]);
            this.offsetField=new JTextField(strings[35]);
            this.limitField=new JTextField(strings[41]);
            this.sweepLimitField=new JTextField(strings[29]);
            this.gateWidthField=new JTextField(strings[24]);
            // The gate-width and trace-length fields start with the same table entry.
            this.traceLengthField=new JTextField(strings[24]);
            this.sourceFields=new JTextField[5];
            this.secondaryFields=new JTextField[5];
            GridBuilder3 grid=this.panel.addGrid(3,strings[27],0);
            int y=0;
            grid.addRow(y++,new JLabel(strings[28]),this.sweepLimitField);
            grid.addRow(y++,new JLabel(strings[26]),this.rateField);
            grid.addRow(y++,new JLabel(strings[31]),this.bandField);
            grid.addRow(y++,new JLabel(strings[39]),this.widthField);
            grid.addRow(y++,new JLabel(strings[34]),this.offsetField);
            grid.addRow(y++,new JLabel(strings[38]),this.limitField);
            grid.addRow(y++,new JLabel(strings[37]),this.gateWidthField);
            grid.addRow(y++,new JLabel(strings[33]),this.traceLengthField);
            GridBuilder3 grid2=this.panel.addGrid(3,strings[25],0);
            // Five band rows, each with a factor field starting at 500, 1000, and so on, and a
            // resonance field starting at 2000, 2200, and so on.
            for(int i=0; i < this.sourceFields.length; ++i) {
               this.sourceFields[i]=new JTextField(Integer.toString(500+500*i));
               this.secondaryFields[i]=new JTextField(Integer.toString(2000+200*i));
               grid2.addRow(i,new JLabel(strings[40]),this.sourceFields[i],this.secondaryFields[i]);
               if(rangeAuto)
                  break;
            }
            this.panel.setMargin(10);
            // Saves the initial field values so that Prefs match the panel as soon as it exists.
            this.saveSettings();
         }
         return this.panel;
      }catch(Exception ex) {
         ErrorLogger.log(ex);
         // Logged and rethrown; open logs it again and still returns true.
         throw ex;
      }
   }

   protected void process(DataSet dataSet) throws Exception {
      try {
         // Kept for getOutput(0) and hasModel(0).
         this.result=dataSet;
      }catch(Exception ex) {
         ErrorLogger.log(ex);
         this.valid=false;
         this.errorMessage=ex.getMessage();
      }
   }

   public int getType() {
      return 1;
   }

   public boolean hasModel(int index) throws Exception {
      try {
         if(index == 0) {
            return this.result != null;
         }
         return false;
      }catch(Exception ex) {
         throw ex;
      }
   }

   public String getKeyName(int index) throws Exception {
      try {
         if(index == 0) {
            // Index 0 gets its own key name, and every other index shares a second one.
            return strings[19];
         }
         return strings[20];
      }catch(Exception ex) {
         throw ex;
      }
   }

   @Override
   public DataSet getOutput(int index) throws Exception {
      try {
         if(index == 0) {
            return this.result;
         }
         return null;
      }catch(Exception ex) {
         throw ex;
      }
   }

   private static final String[] strings;

   // Each entry is stored masked; characters are XOR-ed with a repeating five-value cycle.
   static {
      String[] encoded = {
         "Wr+\037Icd:\037", "Wr+\037Iv`=\025WEk-\037", "Wr+\037Igp:\025_B", "Wr+\037Ikc(\011\\P", "Wr+\037Ill)\022", "Wr+\037Isl*\016Q",
         "Wr+\037Ivd \035\\", "Wr+\037Ihl#\023M", "Wr+\037Iwq+\012", "wr+\037I\004`6\012\\Vl#\037WP", "~", "mk*\037A",
         "v`=\025WEk-\037", "wr+\037I", "ld\"\034\031Sd7", "wj;\010ZA", "|", "}",
         "v`-\037PR`<", "wr+\037I\004q<\033ZAv", "kq&\037K", "wr+\037I\004`6\012\\Vl#\037WP", "w| \016QAv'\011\\W%:\022\\\004q<\033ZAvn\025_\004dn\034VVr/\010]\004d \036\031V`8\037KW`n\011NA`>", "wj;\010ZAv",
         "\0275~J", "fd \036J\004--\025LTi'\024^\010%<\037JKk/\024ZA,", "wq+\012", "wr+\037I", "wr+\037I\004i'\027PP", "\0255~J\011",
         "\0255~J", "ll)\022", "\0250~J", "pw/\031\\\004i+\024^PmnRTW,", "kc(\011\\P", "\0345~J",
         "\0215", "cd:\037\031Sl*\016Q", "gp:\025_B", "sl*\016Q", "fd \036", "\0205~J"
      };
      // Runs once at class load. Each character at position p is XOR-ed with the mask chosen by p
      // mod 5, and each result is interned into the table that every strings[n] reference reads.
      strings=new String[encoded.length];
      for(int n=0; n < encoded.length; ++n) {
         char[] chars=encoded[n].toCharArray();
         for(int p=0; p < chars.length; ++p) {
            int mask;
            switch(p%5) {
               case 0:
                  mask=36;
                  break;
               case 1:
                  mask=5;
                  break;
               case 2:
                  mask=78;
                  break;
               case 3:
                  mask=122;
                  break;
               default:
                  mask=57;
                  break;
            }
            chars[p]=(char)(chars[p]^mask);
         }
         strings[n]=new String(chars).intern();
      }
   }
}
