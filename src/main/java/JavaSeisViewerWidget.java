/*
 * Shows a tabbed pane whose single tab splits into two sides. The left side has a gather selector
 * above inner tabs of tables, and the right side has three index combos above a data table.
 * Choosing a gather triggers onChange, which first reloads the collector and refills each combo
 * with 1 to the length of axes 2, 3 and 4, then rebuilds the data table. The data table gets rows
 * only when the gather has five dimensions; the three combo indices pick the slice. suppressEvents
 * blocks combo item events while the combos are refilled, and it starts true, so combo events are
 * ignored until a gather is first loaded.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

//===================================================================================================+
//-- CLASS DECLARATION
//===================================================================================================+

public class JavaSeisViewerWidget extends JTabbedPane
   implements ItemListener, ChangeListener2, Described 
{

   /**
    * Title, unit and symbol come from the decoded table; unit and symbol return the same entry.
    */
   @Override
   public String getTitle() {return strings[6];}

   @Override
   public String getUnit() {return strings[2];}

   @Override
   public String getSymbol() {return strings[2];}

   @Override
   public boolean isAvailable() {return true;}

//===================================================================================================+
//-- DATA
//===================================================================================================+

   // main view
   protected ChoiceField gatherSelector;

   // tables
   protected JTable headerTable = new JTable();
   /**
    * Both tables sit stacked in the data tab built by buildDataPanel.
    */
   protected JTable firstTable = new JTable();
   protected JTable secondTable = new JTable();
   /**
    * Rebuilt by refreshTable from the collector's rows for the chosen indices.
    */
   protected JTable dataTable = new JTable();

   // labels
   protected JLabel firstLabel = new JLabel(strings[1], JLabel.RIGHT);
   /**
    * All three labels start with the same decoded text.
    */
   protected JLabel secondLabel = new JLabel(strings[1], JLabel.RIGHT);
   protected JLabel thirdLabel = new JLabel(strings[1], JLabel.RIGHT);

   // combos
   protected JComboBox<String> firstCombo = new JComboBox<String>();
   protected JComboBox<String> secondCombo = new JComboBox<String>();
   protected JComboBox<String> thirdCombo = new JComboBox<String>();

   // data object
   protected DataCollector collector = new DataCollector();
   /**
    * Starts true so that combo item events do nothing before the first gather is loaded.
    */
   protected boolean suppressEvents = true;

   public static boolean verbose = false;

//===================================================================================================+
//-- METHODS
//===================================================================================================+

   public JavaSeisViewerWidget() {

      try {

         // The widget holds this one tab, containing the whole split pane.
         addTab(strings[0], buildSplitPane());

      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   protected JComponent buildSplitPane() {

      try {

         JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

         // left panel
         BoxPanel leftPanel = BoxPanel.create(0, null);
         sp.setLeftComponent(leftPanel);

         // gather selector
         gatherSelector = new ChoiceField(true, false, 0, strings[9], this);
         leftPanel.addComponent(gatherSelector, 0);

         // main tabs
         JTabbedPane headerPane = new JTabbedPane();
         leftPanel.addComponent(headerPane, 10);

         // add data panel
         JComponent dataPanel = buildDataPanel();
         // The data tab comes first and the header tab second, inside the left panel.
         headerPane.addTab(strings[7], dataPanel);

         // add header table
         JComponent headerPanel = new JScrollPane(headerTable);
         headerPane.addTab(strings[8], headerPanel);

         // right panel
         JComponent rightPanel = buildSelectionPanel();
         sp.setRightComponent(rightPanel);

         return sp;

      }
      catch(Exception e) {ErrorLogger.log(e); return null;}

   }

//===================================================================================================+

   protected JComponent buildSelectionPanel() {

      try {

         BoxPanel vp = BoxPanel.create(5, null);

         BoxPanel hp = vp.addPanel(3, null, 0);
         // Each of the three groups has a label and the combo for one selectable axis.
         BoxPanel f1 = hp.addPanel(3, strings[3], 10);
         f1.addComponent(firstLabel, 0);
         f1.addComponent(firstCombo, 4);

         BoxPanel f2 = hp.addPanel(3, strings[5], 10);
         f2.addComponent(secondLabel, 0);
         f2.addComponent(secondCombo, 4);

         BoxPanel f3 = hp.addPanel(3, strings[4], 10);
         f3.addComponent(thirdLabel, 0);
         f3.addComponent(thirdCombo, 4);

         // Combo changes call itemStateChanged, which is skipped while suppressEvents is set.
         firstCombo.addItemListener(this);
         secondCombo.addItemListener(this);
         thirdCombo.addItemListener(this);

         vp.addComponent(new JScrollPane(dataTable), 10);

         return vp;

      }
      catch(Exception e) {ErrorLogger.log(e); return null;}

   }

//===================================================================================================+

   protected JComponent buildDataPanel() {

      try {

         // panel for multiple panes
         BoxPanel vp = BoxPanel.create(5, null);
         vp.addComponent(new JScrollPane(firstTable), 10);
         vp.addComponent(new JScrollPane(secondTable), 10);
         return vp;

      }
      catch(Exception e) {ErrorLogger.log(e); return null;}

   }

//===================================================================================================+

   protected void onGatherChanged() {

      try {
         // removeAllItems and addItem fire item events; without this flag, each one would call
         // refreshTable partway through the refill.
         suppressEvents = true;
         collector.load(gatherSelector.getValue());
         JComboBox<?>[] combos = {firstCombo, secondCombo, thirdCombo};
         for(int n=0; n<3; n++) {
            combos[n].removeAllItems();
            // Combo n lists axis n + 2, counted from 1; an axis length of 3 gives "1", "2", "3",
            // so a selected index is one less than the value shown. No items are added when the
            // load failed.
            for(int i=1; collector.isLoaded() && i<=collector.getAxisLength(n + 2); i++) ((JComboBox<String>) combos[n]).addItem(Integer.toString(i));
         }
         suppressEvents = false;
      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   protected void refreshTable() {

      try {

         // Clears the table first, so a failed load or data without five dimensions leaves it
         // empty.
         dataTable.setModel(new DefaultTableModel());

         // Reloads the current gather each time, even right after onGatherChanged loaded it.
         collector.load(gatherSelector.getValue());
         if(!collector.isLoaded()) return;

         // display 5D table
         if(collector.getDimensionCount() == 5) {

            // These are zero-based combo indices for axes 2, 3 and 4, passed in that order to
            // select.
            int i1 = firstCombo.getSelectedIndex();
            int i2 = secondCombo.getSelectedIndex();
            int i3 = thirdCombo.getSelectedIndex();
            collector.select(i1, i2, i3);

            // create list table
            dataTable.setModel(new ListTableModel(collector.getRows()));

         }

      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   @Override
   public void itemStateChanged(ItemEvent e) {

      try {

         // Ignores events fired while onGatherChanged refills the combos.
         if(suppressEvents) return;
         refreshTable();

      }
      catch(Exception ex) {ErrorLogger.log(ex);}

   }

//===================================================================================================+

   protected void clearTable() {

      try {
         // Resets only firstTable to an empty model.
         firstTable.setModel(new DefaultTableModel());
      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   @Override
   public void onChange(Object source, Object mode) {

      try {

         // Only the gather selector is handled; any other source is ignored.
         if(source != gatherSelector) return;

         // Must run before refreshTable, because that method reads the combo indices this call
         // repopulates.
         onGatherChanged();

         refreshTable();

      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   private static final String[] strings = decode(

   new String[]{
   /*00*/ "[a9\035=\u007f",
   /*01*/ "Df8\017 ",
   /*02*/ " ",
   /*03*/ "Kz=\007=",
   /*04*/ "Eq,\017*n}>\017",
   /*05*/ "[g0\0375h",
   /*06*/ "Gi*\013\013ha/J.dm+\017*",
   /*07*/ "Ii(\013",
   /*08*/ "Em=\016=\u007f{",
   /*09*/ "Ii(\013+h|"
   }
   );

//===================================================================================================+

   private static String[] decode(String[] encoded) {

      // Same per-character XOR decoding as the other widget, but with its own five keys.
      String[] out = new String[encoded.length];

      for(int n=0; n<encoded.length; n++) {

         char[] cs = encoded[n].toCharArray();

         // each character is XORed with a key that repeats every five characters
         int i = 0;
         do {
            int key;
            switch(i % 5) {
               case 0: key = 13; break;
               case 1: key = 8; break;
               case 2: key = 92; break;
               case 3: key = 106; break;
               default: key = 88; break;
            }
            // The key is chosen by position modulo 5, so positions 0, 5, 10 and so on share the
            // first key.
            cs[i] = (char)(cs[i] ^ key);
            i++;
         } while(i < cs.length);

         // Interned, so identical decoded entries share one instance.
         out[n] = new String(cs).intern();

      }

      return out;

   }

}

//===================================================================================================+
// END OF FILE
//===================================================================================================+
