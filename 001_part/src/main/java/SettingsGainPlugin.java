import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsGainPlugin extends AbstractPlugin implements Configurable, ActionListener {
   private static final String[] STRINGS;
   protected DataSet dataSet = null;
   protected float[] values = null;
   protected Rotator window = new Rotator(32);
   protected BoxPanel panel;
   protected JTextField gainField;

   public SettingsGainPlugin() {
      try {
         this.name = STRINGS[5];
         this.category = STRINGS[7];
         this.description = STRINGS[6];
         this.hasOptions = true;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public String getTitle() {
      return STRINGS[0];
   }

   public void refresh(Object source) {
      try {
         this.applyGain(true);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         this.applyGain(true);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   protected void applyGain(boolean notify) {
      try {
         if (this.panel == null) {
            return;
         }

         float gain = (float)FieldUtil.parseDouble(this.gainField, 20.0D, 10.0D, 200.0D);
         Settings.put(STRINGS[3], gain);
         if (notify) {
            this.fireChanged(this, STRINGS[4]);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void updateView() {
      try {
         if (this.panel == null) {
            return;
         }

         this.applyGain(false);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public boolean isAvailable() {
      return true;
   }

   @Override
   public JComponent buildPanel() throws Exception {
      try {
         if (this.panel == null) {
            this.panel = new BoxPanel(Orientation.Vertical, 0, null);
            float gain = (float)Settings.getDouble(STRINGS[3], 20.0D);
            this.gainField = new JTextField(Float.toString(gain));
            this.gainField.addActionListener(this);
            this.panel.addComponent(new JLabel(STRINGS[8]), 0);
            this.panel.addComponent(this.gainField, 0);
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

   protected void setData(DataSet data) throws Exception {
      int mode = LoopControl.mode;

      try {
         this.dataSet = data;
         float gain = (float)Settings.getDouble(STRINGS[3], 20.0D);
         int index = 0;

         while(true) {
            if (index < data.size()) {
               Record record = data.get(index);
               if (record.hasSeries()) {
                  DataSeries2 series = record.getSeries();

                  try {
                     if (this.values == null) {
                        this.values = new float[series.length()];
                     }
                  } catch (Exception e) {
                     throw e;
                  }

                  try {
                     if (this.values.length != series.length()) {
                        this.values = new float[series.length()];
                     }
                  } catch (Exception e) {
                     throw e;
                  }

                  series.copyTo(this.values);
                  this.window.apply(this.values, gain);
                  series.setValues(this.values, this.values.length);
               }

               ++index;
               if (mode == 0) {
                  continue;
               }

               ++AppContext2.counter;
            }

            return;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
         this.succeeded = false;
         this.errorMessage = e.getMessage();
      }
   }

   public boolean hasData(int slot) throws Exception {
      try {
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
         return slot == 0 ? STRINGS[2] : STRINGS[1];
      } catch (Exception e) {
         throw e;
      }
   }

   @Override
   public DataSet getData(int slot) throws Exception {
      try {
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
      String[] strings = new String[9];

      for(int index = 0; index < strings.length; ++index) {
         strings[index] = decode("");
      }

      STRINGS = strings;
   }
}
