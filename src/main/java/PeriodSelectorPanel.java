/*
 * Shows a combo box of periods and a status label, and keeps the shared RegionLabel in step with
 * the combo's selection. close() rebuilds the combo: one leading entry, then three entries per
 * period up to settings.count, and it reselects the entry whose option name matches filterValue.
 * open() turns the selected index back into the label's flags and index. updateStatusLabel() calls
 * open() and then picks the status text from those flags. The updating flag keeps item events from
 * acting while close() refills the combo.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Panel stacked vertically with a spacing of 3; it serves as the ViewContainer for a single
 * RegionLabel.
 */
public class PeriodSelectorPanel extends BoxPanel implements ItemListener, ViewContainer {

   /**
    * Shared with the caller; open() overwrites its note, index and three boolean flags on every
    * status refresh.
    */
   protected RegionLabel settings;
   protected JComboBox<String> periodCombo = new JComboBox<String>();
   /**
    * Starts true so item events fired while the constructor fills the combo are ignored until
    * close() clears it.
    */
   protected boolean updating = true;
   protected JLabel statusLabel = new JLabel();
   /**
    * Kept non-null by setFilterValue, so the equalsIgnoreCase calls in close() cannot fail on it.
    */
   protected String filterValue = "";

   public PeriodSelectorPanel(RegionLabel pi) {
      super(Orientation.Vertical,3, null);
      try {
         settings = pi;
         this.addGap(10);
         BoxPanel upperRow = this.addPanel(Orientation.Horizontal,3, null, 0);
         upperRow.addComponent(new JLabel(stringTable[0]), 0);
         upperRow.addComponent(periodCombo, 10);
         periodCombo.addItemListener(this);
         this.addGap(10);
         this.addComponent(statusLabel, 0);
         // Fills the combo, clears updating and sets the first status text.
         close();
         periodCombo.addItemListener(this);
         this.addGap(10);
         updateStatusLabel();
      } catch (Exception localException) {
         ErrorLogger.log(localException);
      }
   }

   @Override
   public void close() {
      // Read once so both loops cut off at the first period under the same condition.
      int flag = AppFlags.controlFlag;
      try {
         updating = true;
         periodCombo.removeAllItems();
         periodCombo.addItem(stringTable[4]);
         periodCombo.setSelectedIndex(0);
         // Only the leading entry is offered unless this resource check passes.
         if(Resources.isAvailable(Options.primaryName(0),true,true)) {
            // Entries are added in groups of three, so period i starts at combo index 1+3*(i-1).
            for(int i = 1; i <= settings.count; ++i) {
               periodCombo.addItem(String.format(stringTable[1],i));
               periodCombo.addItem(String.format(stringTable[3],i));
               periodCombo.addItem(String.format(stringTable[2],i));
               if( flag != 0) break;
            }
            for(int i = 1; i <= settings.count; ++i) {
               // Example: with filterValue matching secondaryName(2), the index is 2+3*1 = 5. If
               // several names match, the last setSelectedIndex call wins.
               if(filterValue.equalsIgnoreCase(Options.primaryName(i)))
                  periodCombo.setSelectedIndex(1+3*(i-1));
               if(filterValue.equalsIgnoreCase(Options.secondaryName(i)))
                  periodCombo.setSelectedIndex(2+3*(i-1));
               if(filterValue.equalsIgnoreCase(Options.tertiaryName(i)))
                  periodCombo.setSelectedIndex(3+3*(i-1));
               if( flag != 0) break;
            }
         }
         updating=false;
         updateStatusLabel();
      } catch (Exception localException) {
         ErrorLogger.log(localException);
      }
   }

   /**
    * Syncs settings from the combo first, so the text always reflects the current selection.
    */
   protected void updateStatusLabel() {
      try {
         open();
         String str = stringTable[9];
         // The checks run in order and each match overwrites the last, so enabled outranks
         // hovered, which outranks selected, with stringTable[9] as the fallback.
         if(settings.selected)
            str = stringTable[6];
         if(settings.hovered)
            str = stringTable[8];
         // enabled with index 0 (the leading entry) gives stringTable[7]; a real period gives
         // stringTable[5] unless the control flag is set.
         if(settings.enabled)
            if(settings.index>=1) {
               str = stringTable[5];
               if(AppFlags.controlFlag != 0)
                  str = stringTable[7];
            }
            else
               str = stringTable[7];
         statusLabel.setText(str);
      }
      catch (Exception localException) {
         ErrorLogger.log(localException);
      }
   }

   /**
    * Stores the name only; it takes effect at the next close().
    */
   public void setFilterValue(String value) {
      try {
         filterValue = value;
         if (filterValue == null) {
            filterValue = "";
         }
      } 
      catch (Exception localException) {
         ErrorLogger.log(localException);
      }
   }

   /**
    * Skips events fired while close() is rebuilding the list.
    */
   @Override
   public void itemStateChanged(ItemEvent arg0) {
      try {
         if(updating)
            return;
         updateStatusLabel();
      } catch (Exception localException) {
         ErrorLogger.log(localException);
      }
   }

   @Override
   public ChangeNotifier getHandler(){
      return null;
   }

   @Override
   public boolean isOpen(){
      return true;
   }

   /**
    * Resets all three flags first, so at most one stays true for a period entry.
    */
   @Override
   public void open(){
      try {
         settings.note = (String)periodCombo.getSelectedItem();
         settings.hovered=settings.enabled=settings.selected=false;
         int selIndex = periodCombo.getSelectedIndex();
         // each period occupies three consecutive entries after the first one
         if(selIndex>=1) {
            // Example: index 5 gives (5-1)%3 = 1, so selected becomes true, and index becomes
            // 1+4/3 = 2.
            settings.enabled = (selIndex - 1)%3==0;
            settings.selected = (selIndex-1)%3==1;
            settings.hovered = (selIndex-1)%3==2;
            settings.index = 1+(selIndex-1)/3;
            // When the control flag is set, even a period entry falls through to the leading-entry
            // state below.
            if(AppFlags.controlFlag == 0)
               return;
         }
         // Reached for index 0, for -1 (empty combo) or when the control flag is set, and leaves
         // the label enabled with index 0.
         settings.enabled = true;
         settings.index = 0;
      }catch (Exception localException) {
         ErrorLogger.log(localException);
      }
   }

   @Override
   public void refresh(){}

   /**
    * Indexed by position: entries 1 to 3 are format strings that take the period number, and the
    * others are fixed label and status texts.
    */
   private static final String[] stringTable;
   // strings are stored XOR-ed with a five-value key cycling over the character index
   static {
      String[] encoded = { "74Z<@\003k", "74Z<@\003q\0151", "74Z<@\003q\0151\017\0120P<B\022<", "74Z<@\003q\0151\017\0128F<B\022<", "&=Du_\002#A:K\024", "74Z<@\003q^4C\0224[u\\\002=M6[\0025", "74Z<@\003qE<A\016<]8\017\0244D0L\0234L", "&=Du_\002#A:K\024q[0C\0022\\0K", "74Z<@\003qE4W\016<]8\017\0244D0L\0234L", ")>\010%J\0258G1\017\0244D0L\0234L" };
      stringTable = new String[encoded.length];
      for(int j = 0; j < encoded.length; j++) {
         char [] c = encoded[j].toCharArray();
         for(int k = 0; k < c.length; k++) {
            int key;
            switch(k%5) {
               case 0:
                  key = 103;
                  break;
               case 1:
                  key = 81;
                  break;
               case 2:
                  key = 40;
                  break;
               case 3:
                  key = 85;
                  break;
               default:
                  key = 47;
                  break;
            }
            c[k]=(char)(c[k]^key);
         }
         // Each decoded entry is interned and then reused by every instance.
         stringTable[j] = (new String(c)).intern();
      }
   }
}
