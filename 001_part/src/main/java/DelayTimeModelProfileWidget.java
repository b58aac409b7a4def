import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

//===================================================================================================+
//-- CLASS DECLARATION
//===================================================================================================+

public class DelayTimeModelProfileWidget extends JSplitPane
   implements ChangeListener2, ActionListener, ItemListener, Described 
{

   @Override
   public String getTitle() {return strings[5];}

   @Override
   public String getUnit() {return strings[3];}

   @Override
   public String getSymbol() {return strings[4];}

   @Override
   public boolean isAvailable() {return true;}

//===================================================================================================+
//-- DATA
//===================================================================================================+

   protected JRadioButton modeRadioA = new JRadioButton(strings[9]);
   protected JRadioButton modeRadioB = new JRadioButton(strings[6]);
   protected ButtonGroup modeGroup = new ButtonGroup();

   protected ItemSelectorComboBox profilePanel = new ItemSelectorComboBox();
   protected JButton refreshButton;
   protected JButton browseButton;

   protected ViewPanel2 viewer;

   protected ColorGridPanel profileView;
   protected LineTool pickTool = new LineTool();

   protected JRadioButton timeRadio = new JRadioButton(strings[7]);
   protected JRadioButton depthRadio = new JRadioButton(strings[11]);
   protected ButtonGroup unitGroup = new ButtonGroup();
   protected JTextField valueField = new JTextField(strings[8]);

   protected int profileCount = 4;
   protected int currentIndex = 0;

   protected JComboBox<String> countBox = new JComboBox<String>();
   protected JCheckBox enableCheck = new JCheckBox(strings[10]);

//===================================================================================================+
//-- METHODS
//===================================================================================================+

   public DelayTimeModelProfileWidget() {
      super(JSplitPane.HORIZONTAL_SPLIT);

      try {

         setLeftComponent(buildControls());
                 
         profileView = new ColorGridPanel(profileCount);
         setRightComponent(profileView);

         profileView.setProfileCount(countBox.getSelectedIndex() + 1);
         loadProfiles();

         refreshPlot();

         pickTool.preview = false;
         pickTool.addListener(this);

         viewer.getModel().addTool(pickTool);
         viewer.getModel().update();

      }
      catch(Exception e) {ErrorLog.report(e);}

   }

//===================================================================================================+

   protected JComponent buildControls() {

      try {

         // stacked vertical controls
         BoxPanel vp = new BoxPanel(Orientation.Vertical, 0, null);

         for(int i=1; i<=profileCount; i++) {
            String item = Integer.toString(i) + strings[12];
            countBox.addItem(item);
         }

         countBox.setSelectedIndex(2);
         countBox.addItemListener(this);
         vp.place(countBox, 0);

         vp.place(enableCheck, 0);
         enableCheck.setSelected(true);
         enableCheck.addActionListener(this);

         // add type selection
         GridBuilder3 gb = vp.addGrid(3, strings[18], 0);

         int r = 0;
         gb.addRow(r++, timeRadio, depthRadio);
         gb.addRow(r++, new JLabel(strings[16]), valueField);
         unitGroup.add(timeRadio);
         unitGroup.add(depthRadio);
         depthRadio.setSelected(true);

         // add data source selectors
         BoxPanel hp = vp.addSection(0, strings[13], 0);
         hp.place(modeRadioA, 0);
         hp.place(modeRadioB, 0);
         hp.place(profilePanel, 0);

         refreshButton = hp.addButton(strings[14], this, 0);
         browseButton = hp.addButton(strings[17], this, 0);

         profilePanel.setPrompt(strings[15]);
         profilePanel.setEnabled(false);
         profilePanel.getChangeHandler().addListener(this);

         modeGroup.add(modeRadioA);
         modeGroup.add(modeRadioB);
         modeRadioA.setSelected(true);

         modeRadioA.addActionListener(this);
         modeRadioB.addActionListener(this);

         // set tiny font
         FontUtil.applyFont(vp, -2, null, true);

         // profile viewer
         viewer = new ViewPanel2(true);
         viewer.setOptions(false, false);

         vp.place(viewer, 10);
         return vp;

      }
      catch(Exception e) {ErrorLog.report(e); return null;}

   }

//===================================================================================================+

   protected void refreshPlot() {

      try {

         System.out.println(strings[1]);

         DisplayModel dm = viewer.getModel();
         viewer.setCaption("");

         // clear the display
         dm.clear();

         // source A: draw default layers
         if(modeRadioA.isSelected()) {

            MapLayer first = Resources.getLayer(strings[2]);
            first.shape = MarkerShape.FilledSquare;
            dm.addLayer(first, -9999);

            MapLayer second = Resources.getLayer(strings[0]);
            second.shape = MarkerShape.FilledSquare;
            dm.addLayer(second, -9999);

         }

         // source B: draw layers for the selected tag
         if(modeRadioB.isSelected()) {

            //-- show selected tag
            String tag = profilePanel.getSelectedValue();
            viewer.setCaption(tag);

            //-- plot grids
            MapLayer first = Resources.getTaggedLayer(strings[2], tag);
            dm.addLayer(first, -9999);

            MapLayer second = Resources.getTaggedLayer(strings[0], tag);
            dm.addLayer(second, -9999);

         }

         // draw grid items
         for(int i=0; i<=countBox.getSelectedIndex(); i++) {
            GridItem item = profileView.items.get(i);
            dm.addItem(item, GridItem.DEFAULT_DEPTH);
         }

         // draw basemap
         dm.getLayerSet().add(LayerType.Basemap);

         // refresh viewer
         dm.refresh();

      }
      catch(Exception e) {ErrorLog.report(e);}

   }

//===================================================================================================+

   protected void loadProfiles() {

      try {

         // load available tags
         ArrayList data = Resources.listTags();

         // fill selector
         profilePanel.setItems(data);

      }
      catch(Exception e) {ErrorLog.report(e);}

   }

//===================================================================================================+

   @Override
   public void itemStateChanged(ItemEvent e) {

      try {

         if(e.getSource() == countBox) {
            currentIndex = 0;
            profileView.setProfileCount(countBox.getSelectedIndex() + 1);
            refreshPlot();
         }

      }
      catch(Exception ex) {ErrorLog.report(ex);}

   }

//===================================================================================================+

   @Override
   public void actionPerformed(ActionEvent e) {

      try {

         UserActivity.touch();

         if(e.getSource() == enableCheck) {
            profileView.setProfilesEnabled(enableCheck.isSelected());
         }

         // handle button clicks
         if(e.getSource() == refreshButton) {
            loadProfiles();
            return;
         }

         if(e.getSource() == modeRadioA || e.getSource() == modeRadioB || e.getSource() == browseButton) {
            profilePanel.setEnabled(modeRadioB.isSelected());
            refreshPlot();
            return;
         }

      }
      catch(Exception ex) {ErrorLog.report(ex);}

   }

//===================================================================================================+

   protected void plotNextProfile() {

      try {

         // stay in range
         while(currentIndex < 0) currentIndex++;
         if(currentIndex > countBox.getSelectedIndex()) currentIndex = 0;

         // get plotter
         GridItem item = profileView.items.get(currentIndex);

         // set parameters
         double defaultValue = 100.0;
         double maxValue = FieldParser.parseDouble(valueField, defaultValue, 1.0, 10000.0);

         // reset plotter endpoints
         item.setEndpoints(pickTool.startWorldX, pickTool.startWorldY,
            pickTool.endWorldX, pickTool.endWorldY, depthRadio.isSelected(), maxValue);

         // refresh plot object
         profileView.panels.get(currentIndex).getModel().refresh();

         // update viewer
         refreshPlot();

         // increment counter
         currentIndex++;

      }
      catch(Exception e) {ErrorLog.report(e);}

   }

//===================================================================================================+

   @Override
   public void stateChanged(Object source, Object mode) {

      try {

         if(source == pickTool) {
            if(pickTool.dragging) return;
            if(pickTool.tapped) return;
            plotNextProfile();
         }

         if(source == profilePanel) {
            refreshPlot();
         }

      }
      catch(Exception e) {ErrorLog.report(e);}

   }

//===================================================================================================+

   private static final String[] strings = decode(

   new String[]{
   /*00*/ "",
   /*01*/ "",
   /*02*/ "",
   /*03*/ "",
   /*04*/ "",
   /*05*/ "",
   /*06*/ "",
   /*07*/ "",
   /*08*/ "",
   /*09*/ "",
   /*10*/ "",
   /*11*/ "",
   /*12*/ "",
   /*13*/ "",
   /*14*/ "",
   /*15*/ "",
   /*16*/ "",
   /*17*/ "",
   /*18*/ ""
   }
   );

//===================================================================================================+

   private static String[] decode(String[] encoded) {

      String[] out = new String[encoded.length];

      for(int n=0; n<encoded.length; n++) {

         char[] cs = encoded[n].toCharArray();

         // each character is XORed with a key that repeats every five characters
         int i = 0;
         do {
            int key;
            switch(i % 5) {
               case 0: key = 115; break;
               case 1: key = 116; break;
               case 2: key = 4; break;
               case 3: key = 51; break;
               default: key = 84; break;
            }
            cs[i] = (char)(cs[i] ^ key);
            i++;
         } while(i < cs.length);

         out[n] = new String(cs).intern();

      }

      return out;

   }

}

//===================================================================================================+
// END OF FILE
//===================================================================================================+
