/*
 * Rotates the values of every record's series by an angle held as a preference, and keeps the
 * processed data set as its single output. The angle is edited in a lazily built settings panel
 * whose text field writes to the same preference key that process reads. Edits through the field
 * or onChange store the value and notify listeners, while saveSettings stores it silently. process
 * reuses one scratch buffer: each series is copied in, rotated in place and written back. Output
 * slot 0 yields the last processed data set.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsGainPlugin extends AbstractPlugin implements Configurable, ActionListener {
   private static final String[] STRINGS;
   /**
    * Last data set passed to process; it is both the slot-0 output and what hasData checks.
    */
   protected DataSet dataSet = null;
   /**
    * Scratch buffer shared across records and calls, reallocated only when a series length
    * differs.
    */
   protected float[] values = null;
   protected Rotator window = new Rotator(32);
   protected BoxPanel panel;
   protected JTextField angleField;

   public SettingsGainPlugin() {
      try {
         // The title and getName use identical encoded entries, so both give the same text.
         this.title = STRINGS[5];
         this.category = STRINGS[7];
         this.description = STRINGS[6];
         this.hasSettings = true;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public String getName() {
      return STRINGS[0];
   }

   public void onChange(Object source) {
      try {
         // actionPerformed runs when Enter is pressed in the angle field, because getSettingsPanel
         // registers this plugin as the field's listener.
         this.applyRotation(true);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.applyRotation(true);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   protected void applyRotation(boolean notify) {
      try {
         // Nothing is stored until getSettingsPanel has built the panel and field, so calls made
         // before that do nothing.
         if (this.panel == null) {
            return;
         }

         float angle = (float)FieldParser.parseDouble(this.angleField, 20.0D, 10.0D, 200.0D);
         // Stored as a float under STRINGS[3], the key that process and getSettingsPanel read with
         // a default of 20.
         Prefs.put(STRINGS[3], angle);
         if (notify) {
            this.notifyChange(this, STRINGS[4]);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void saveSettings() {
      try {
         if (this.panel == null) {
            return;
         }

         // Stores the current field value without notifying listeners, unlike edits made through
         // the field.
         this.applyRotation(false);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public boolean hasSettingsPanel() {
      return true;
   }

   @Override
   public JComponent getSettingsPanel() throws Exception {
      try {
         // Built once and then reused; the field is seeded from the stored value, so it shows the
         // last saved angle rather than the default.
         if (this.panel == null) {
            this.panel = new BoxPanel(Orientation.Vertical, 0, null);
            float angle = (float)Prefs.get(STRINGS[3], 20.0D);
            this.angleField = new JTextField(Float.toString(angle));
            this.angleField.addActionListener(this);
            this.panel.addComponent(new JLabel(STRINGS[8]), 0);
            this.panel.addComponent(this.angleField, 0);
            this.panel.addGap(10);
         }

         return this.panel;
      } catch (Exception e) {
         ErrorLogger.log(e);
         throw e;
      }
   }

   public int getKind() {
      return 1;
   }

   protected void process(DataSet data) throws Exception {
      int mode = LoopControl.mode;

      try {
         this.dataSet = data;
         // Read once per call, so every record in one pass uses the same angle.
         float angle = (float)Prefs.get(STRINGS[3], 20.0D);
         int index = 0;

         while(true) {
            if (index < data.size()) {
               Record record = data.getRecord(index);
               if (record.hasSeries()) {
                  DataSeries2 series = record.getSeries();

                  try {
                     if (this.values == null) {
                        this.values = new float[series.getLength()];
                     }
                  } catch (Exception e) {
                     throw e;
                  }

                  try {
                     // Series lengths of 100, then 120, then 120 allocate once for 100, reallocate
                     // for 120, and reuse that buffer for the last series.
                     if (this.values.length != series.getLength()) {
                        this.values = new float[series.getLength()];
                     }
                  } catch (Exception e) {
                     throw e;
                  }

                  series.copyTo(this.values);
                  // Degrees become radians before the in-place rotation: the default 20 becomes
                  // about 0.349.
                  this.window.rotate((float)Math.toRadians(angle), this.values);
                  series.setValues(this.values, this.values.length);
               }

               ++index;
               // When LoopControl.mode is nonzero, each record also increments
               // AppContext2.counter. The loop leaves through return once index reaches
               // data.size(), so an empty data set returns at once.
               if (mode == 0) {
                  continue;
               }

               ++AppContext2.counter;
            }

            return;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
         // On failure the plugin is marked invalid with the exception's message; dataSet keeps the
         // data set assigned at the start of this call.
         this.valid = false;
         this.errorMessage = e.getMessage();
      }
   }

   public boolean hasData(int slot) throws Exception {
      try {
         // Only slot 0 carries data, and only after process has stored a data set.
         if (slot != 0) {
            return false;
         } else {
            try {
               return this.dataSet != null;
            } catch (Exception e) {
               throw e;
            }
         }
      } catch (Exception e) {
         throw e;
      }
   }

   public String getLabel(int slot) throws Exception {
      try {
         // Slot 0 is labelled with STRINGS[2], and every other slot shares STRINGS[1].
         return slot == 0 ? STRINGS[2] : STRINGS[1];
      } catch (Exception e) {
         throw e;
      }
   }

   @Override
   public DataSet getOutput(int slot) throws Exception {
      try {
         // Gives null for every other slot, and also for slot 0 before process has run.
         return slot == 0 ? this.dataSet : null;
      } catch (Exception e) {
         throw e;
      }
   }

   // Strings are stored XOR-encoded with a five-step key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int position = 0;

      // a string of at most one character is decoded before the length check
      do {
         int key;
         switch(position % 5) {
         case 0:
            key = 1;
            break;
         case 1:
            key = 112;
            break;
         case 2:
            key = 89;
            break;
         case 3:
            key = 6;
            break;
         default:
            key = 83;
         }

         chars[position] = (char)(chars[position] ^ key);
         ++position;
      } while(position < chars.length);

      return (new String(chars)).intern();
   }

   static {
      String[] strings = { "Q\0308u6!\0026r2u\0316h", "N\0041c!", "S\037-g'd\024yb2u\021", "s\037-g'h\0377G=f\034<", "s\037-g'h\0377", "Q\0308u6!\0026r2u\0316h", "S\037-g'd\003yr;dP)n2r\025yi5!\0258e;!\004+g0d", "U\0028e6r", "S\037-g'h\0377&2o\0275cs)\024<a!d\025*/" };

      for(int index = 0; index < strings.length; ++index) {
         strings[index] = decode(strings[index]);
      }

      STRINGS = strings;
   }
}
