/*
 * Builds a horizontal split pane with a control column and map viewer on the left and a
 * ColorGridPanel of profile panels on the right. Each line the user finishes drawing with the pick
 * tool goes to plotNextProfile. That method loads the line's endpoints into the next GridItem,
 * cycling through only the visible slots, and then redraws the viewer. refreshPlot rebuilds the
 * viewer's layers on every redraw: source layers for the chosen mode, then the visible grid items.
 * countBox's selection sets how many profiles are shown and used, and currentIndex tracks which
 * slot the next line fills. The constructor has to call buildControls before building profileView
 * and plotting, because buildControls creates the viewer and fills countBox.
 */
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

   /**
    * The Described getters return fixed entries of the decoded string table, and isAvailable
    * always reports true.
    */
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
   /**
    * Makes the two source radios mutually exclusive, so refreshPlot draws layers for exactly one
    * source.
    */
   protected ButtonGroup modeGroup = new ButtonGroup();

   /**
    * Stays disabled until source B is selected, and its change handler calls onChange, which
    * redraws the plot.
    */
   protected ItemSelectorComboBox tagCombo = new ItemSelectorComboBox();
   /**
    * Created in buildControls by hp.addButton with this as listener, as is browseButton; both are
    * handled in actionPerformed.
    */
   protected JButton refreshButton;
   protected JButton browseButton;

   /**
    * Created in buildControls, and the constructor installs pickTool as its tool.
    */
   protected ViewPanel2 viewer;

   /**
    * Holds one panel and one GridItem model per profile slot, profileCount in all, of which only
    * the first countBox index + 1 are shown.
    */
   protected ColorGridPanel profileView;
   /**
    * Supplies world-space start and end points for each new profile, and reports through onChange.
    */
   protected LineTool pickTool = new LineTool();

   protected JRadioButton timeRadio = new JRadioButton(strings[7]);
   protected JRadioButton depthRadio = new JRadioButton(strings[11]);
   /**
    * Groups the time and depth radios; the depth choice goes to setEndpoints as a boolean.
    */
   protected ButtonGroup unitGroup = new ButtonGroup();
   /**
    * Parsed on every plotNextProfile into the maximum value passed to setEndpoints, with 100 as
    * the default and 1 and 10000 as the bounds.
    */
   protected JTextField valueField = new JTextField(strings[8]);

   /**
    * Sets both the number of countBox entries and the number of panels in profileView.
    */
   protected int profileCount = 4;
   /**
    * Slot the next drawn line is written to; plotNextProfile wraps it to 0 once it passes the
    * visible count.
    */
   protected int currentIndex = 0;

   /**
    * Entry index i means i + 1 profiles, so index 2 shows three.
    */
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
         // Sets every profile panel's model kind to the Depth layer kind.
         for(ViewPanel2 panel : profileView.panels) panel.getModel().kind = LayerKind.Depth.ordinal();

         // Combo index is zero-based, so the default index 2 makes three panels visible.
         profileView.setVisibleCount(countBox.getSelectedIndex() + 1);
         loadTags();

         refreshPlot();

         // Turns preview off and registers this widget as listener, so drawn lines reach onChange.
         pickTool.preview = false;
         pickTool.addListener(this);

         viewer.getModel().setTool(pickTool);
         viewer.getModel().refresh();

      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   protected JComponent buildControls() {

      try {

         // stacked vertical controls
         BoxPanel vp = new BoxPanel(Orientation.Vertical, 0, null);

         // Adds one entry per profile slot, the numbers 1 through profileCount each followed by
         // the same suffix, in order.
         for(int i=1; i<=profileCount; i++) {
            String item = Integer.toString(i) + strings[12];
            countBox.addItem(item);
         }

         // The default is chosen before the item listener is attached, so it triggers no
         // itemStateChanged; that handler uses profileView, which does not exist yet at this
         // point.
         countBox.setSelectedIndex(2);
         countBox.addItemListener(this);
         vp.addComponent(countBox, 0);

         vp.addComponent(enableCheck, 0);
         enableCheck.setSelected(true);
         enableCheck.addActionListener(this);

         // add type selection
         GridBuilder3 gb = vp.addGrid(3, strings[18], 0);

         // r advances once per addRow, so the radios fill row 0 and the label and field fill row
         // 1.
         int r = 0;
         gb.addRow(r++, timeRadio, depthRadio);
         gb.addRow(r++, new JLabel(strings[16]), valueField);
         unitGroup.add(timeRadio);
         unitGroup.add(depthRadio);
         depthRadio.setSelected(true);

         // add data source selectors
         BoxPanel hp = vp.addPanel(0, strings[13], 0);
         hp.addComponent(modeRadioA, 0);
         hp.addComponent(modeRadioB, 0);
         hp.addComponent(tagCombo, 0);

         refreshButton = hp.addButton(strings[14], this, 0);
         browseButton = hp.addButton(strings[17], this, 0);

         tagCombo.setToolTipText(strings[15]);
         // Disabled because source A is the default; actionPerformed enables it whenever source B
         // is selected.
         tagCombo.setEnabled(false);
         tagCombo.getChangeHandler().addListener(this);

         modeGroup.add(modeRadioA);
         modeGroup.add(modeRadioB);
         modeRadioA.setSelected(true);

         modeRadioA.addActionListener(this);
         modeRadioB.addActionListener(this);

         // set tiny font
         FontUtil.applyFont(vp, -2, null, true);

         // profile viewer
         viewer = new ViewPanel2(true);
         // Disables panning on both axes.
         viewer.setPanEnabled(false, false);

         vp.addComponent(viewer, 10);
         return vp;

      }
      catch(Exception e) {ErrorLogger.log(e); return null;}

   }

//===================================================================================================+

   protected void refreshPlot() {

      try {

         System.out.println(strings[1]);

         DisplayModel dm = viewer.getModel();
         // The title is cleared on each redraw and set again only in source B mode.
         viewer.setTitle("");

         // clear the display
         dm.clearLayers();

         // source A: draw default layers
         if(modeRadioA.isSelected()) {

            // Source A loads two layers by name and draws both with filled square markers.
            MapLayer first = Resources.getLayer(strings[2]);
            first.markerShape = MarkerShape.FilledSquare;
            dm.addLayer(first, -9999);

            MapLayer second = Resources.getLayer(strings[0]);
            second.markerShape = MarkerShape.FilledSquare;
            dm.addLayer(second, -9999);

         }

         // source B: draw layers for the selected tag
         if(modeRadioB.isSelected()) {

            //-- show selected tag
            String tag = tagCombo.getSelectedValue();
            // The selected tag becomes the viewer title and is also the key for loading both
            // tagged layers.
            viewer.setTitle(tag);

            //-- plot grids
            MapLayer first = Resources.getTaggedLayer(strings[2], tag);
            dm.addLayer(first, -9999);

            MapLayer second = Resources.getTaggedLayer(strings[0], tag);
            dm.addLayer(second, -9999);

         }

         // draw grid items
         for(int i=0; i<=countBox.getSelectedIndex(); i++) {
            GridItem item = profileView.models.get(i);
            dm.addLayer(item, GridItem.LAYER_ORDER);
         }

         // draw basemap
         dm.getLayerSettings().setType(LayerType.Basemap);

         // refresh viewer
         dm.refresh();

      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   protected void loadTags() {

      try {

         // load available tags
         ArrayList data = Resources.listTags();

         // fill selector
         tagCombo.setItems(data);

      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   @Override
   public void itemStateChanged(ItemEvent e) {

      try {

         // Restarts at slot 0 after the count changes, so the next line fills the first profile
         // before resizing and redrawing. A JComboBox fires both a deselect and a select event for
         // one change, so this can run twice.
         if(e.getSource() == countBox) {
            currentIndex = 0;
            profileView.setVisibleCount(countBox.getSelectedIndex() + 1);
            refreshPlot();
         }

      }
      catch(Exception ex) {ErrorLogger.log(ex);}

   }

//===================================================================================================+

   @Override
   public void actionPerformed(ActionEvent e) {

      try {

         UserActivity.touch();

         if(e.getSource() == enableCheck) {
            // Does not return, so the remaining source checks run as well, though none of them
            // match this source.
            profileView.setAllActive(enableCheck.isSelected());
         }

         // handle button clicks
         if(e.getSource() == refreshButton) {
            // Only reloads the tag list; the plot keeps its current layers until the next redraw.
            loadTags();
            return;
         }

         // Browse has the same effect as switching mode: it syncs the tag selector's enabled state
         // and redraws.
         if(e.getSource() == modeRadioA || e.getSource() == modeRadioB || e.getSource() == browseButton) {
            tagCombo.setEnabled(modeRadioB.isSelected());
            refreshPlot();
            return;
         }

      }
      catch(Exception ex) {ErrorLogger.log(ex);}

   }

//===================================================================================================+

   protected void plotNextProfile() {

      try {

         // stay in range
         while(currentIndex < 0) currentIndex++;
         if(currentIndex > countBox.getSelectedIndex()) currentIndex = 0;

         // get plotter
         GridItem item = profileView.models.get(currentIndex);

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
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   @Override
   public void onChange(Object source, Object mode) {

      try {

         if(source == pickTool) {
            // Ignores drags in progress and single taps; only a finished line creates a profile.
            if(pickTool.dragging) return;
            if(pickTool.tapped) return;
            plotNextProfile();
         }

         // A new tag selection redraws the viewer with that tag's layers.
         if(source == tagCombo) {
            refreshPlot();
         }

      }
      catch(Exception e) {ErrorLogger.log(e);}

   }

//===================================================================================================+

   private static final String[] strings = decode(

   new String[]{
   /*00*/ "\001\021gV=\005\021v@",
   /*01*/ "\001\021bA1\000\034$C8\034\000",
   /*02*/ "\000\033qA7\026\007",
   /*03*/ "\036",
   /*04*/ "\011",
   /*05*/ "7\021hR-^\000m^1S\031kW1\037TtA;\025\035hV",
   /*06*/ "'\025cT1\027Ti\\0\026\030",
   /*07*/ "'\035iV",
   /*08*/ "BD4",
   /*09*/ "7\021bR!\037\000$^;\027\021h",
   /*10*/ " \034kDt\022\027pZ\"\026",
   /*11*/ "7\021tG<",
   /*12*/ "S\004v\\2\032\030a@",
   /*13*/ ">\033`V8",
   /*14*/ "!\021bA1\000\034",
   /*15*/ ">\033`V8S\000eT",
   /*16*/ ">\025|\023\"\022\030qVn",
   /*17*/ "1\006kD'\026",
   /*18*/ "#\006kU=\037\021"
   }
   );

//===================================================================================================+

   private static String[] decode(String[] encoded) {

      // Decodes each entry once, when the class loads, into the table read by the field
      // initializers and getters.
      String[] out = new String[encoded.length];

      for(int n=0; n<encoded.length; n++) {

         char[] cs = encoded[n].toCharArray();

         // each character is XORed with a key that repeats every five characters
         int i = 0;
         // XORs each character with one of five keys chosen by position modulo 5; position 7, for
         // example, uses the key for case 2.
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

         // Interns each decoded string, so equal entries share one instance.
         out[n] = new String(cs).intern();

      }

      return out;

   }

}

//===================================================================================================+
// END OF FILE
//===================================================================================================+
