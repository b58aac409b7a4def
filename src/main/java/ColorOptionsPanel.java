/*
 * A horizontal panel with two check boxes and a color button whose choices are read from a
 * settings node, stored back to it, and copied into a DataSet. A click on any of the three
 * controls fires the panel's ChangeNotifier; the color button first opens a chooser and fires only
 * when a color is picked. saveSettings can write the color only after loadSettings has attached a
 * node, and applyTo reads the controls as they are at the moment it is called. Labels and keys
 * come from a string table built once in the static block.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;

public class ColorOptionsPanel extends BoxPanel implements ActionListener {
  
  
 /**
  * Attaches the settings holder to a child of the descriptor, then reads the stored color, falling
  * back to (255,255,200) when none is stored; the constructor starts from the slightly different
  * (255,255,210).
  */
 public void loadSettings(FieldDescriptor descriptor) { try { settings.attach(descriptor.getChild(decodedStrings[1])); color = settings.getNode().getColor(decodedStrings[0],new Color(255,255,200)); } 
 catch (Exception e) { ErrorLogger.log(e); } }
 
 /**
  * store() runs first, but the color is written only when a node is attached, so calling this
  * before loadSettings writes no color.
  */
 public void saveSettings() { try { settings.store(); if (settings.getNode()==null) return; settings.getNode().putColor(decodedStrings[0],color); } 
 catch (Exception e) { ErrorLogger.log(e); } }
 
 public void applyTo(DataSet data) 
  { int state = Settings.flowState;
    try {
     if (data==null) return;
     int index = 0;
     while (true) {
      if (index<data.size()) {
       data.getRecord(index).options.enabled=enableCheckBox.isSelected();
       index++;
       if (state==0) {
        continue;
        } 
       }
      break;
     }
      
     // The color and show flag are set even when the data set has no records.
     data.color=color;
     data.colorEnabled=showCheckBox.isSelected();
       
    
     } catch (Exception e) { ErrorLogger.log(e); }
  }
 
 public ChangeNotifier getListener() { return listener; }
 
 @Override public void actionPerformed(ActionEvent event) 
  {
   try {
    // After the color button is handled, control falls through to the check-box tests, which do
    // not match that source.
    if (event.getSource()==colorButton) 
     {
      try {
        // showDialog returns null on cancel, which leaves the color, the button background and the
        // listeners untouched.
        Color chosen = JColorChooser.showDialog(this,decodedStrings[2],color);
        try {
        if (chosen!=null) 
         { 
          color = chosen; 
          colorButton.setBackground(color); 
          listener.fireChange(this,null); 
         }
         }
        catch (Exception e) { throw e; }
      } catch (Exception e) { throw e; }
    
     }
    try {
     if (event.getSource()==showCheckBox) { listener.fireChange(this,null); return; }
    } catch (Exception e) { throw e; }
   
    try {
    if (event.getSource()==enableCheckBox) { listener.fireChange(this,null); return; }
   } catch (Exception e) { throw e; }
    } catch (Exception e) { ErrorLogger.log(e); }
  }
 
 protected   Color color;
 protected   JButton colorButton;
 protected   JCheckBox enableCheckBox,showCheckBox;
 /**
  * Holds the node attached by loadSettings and the check boxes bound to it in the constructor.
  */
 protected   ComboOwner settings;
 protected   ChangeNotifier listener;
 
 public ColorOptionsPanel(String title) 
  {
    super(Orientation.Horizontal,0,title);
    enableCheckBox = new JCheckBox(decodedStrings[4]);
    showCheckBox = new JCheckBox(decodedStrings[7]);
    color = new Color(255,255,210);
    settings = new ComboOwner();
    listener = new ChangeNotifier();
      
    try {
      addComponent(enableCheckBox,1);
      enableCheckBox.addActionListener(this);
      addComponent(showCheckBox,1);
      showCheckBox.addActionListener(this);
      colorButton = addButton(decodedStrings[5],this,10);
      colorButton.setBackground(color);
      colorButton.setBorderPainted(false);
        
      FontUtil.applyFont(this,-2,null,true);
      settings.bind(decodedStrings[6],showCheckBox,false);
      settings.bind(decodedStrings[3],enableCheckBox,false);
      
      } catch (Exception e) { ErrorLogger.log(e); }
  	}
 
 private static final String[] decodedStrings;
 
 static {
  // Builds the eight-entry string table one literal per pass. Step -1 fills slot 0, steps 0 to 5
  // fill slots 1 to 6, and step 6 fills slot 7 and publishes the array to decodedStrings.
  String[] strings = new String[8];
  String[] target = strings;
  int slot = 0;
  String encoded = "S\"|\015\017";
  int step = -1;
  
  while (true) {
   int current = step;
   char[] chars = encoded.toCharArray();
   
   int pos = chars.length;
   int index = 0;
   int length = pos;
   char[] buffer = chars;
   // For literals of two or more characters, state starts at 1, which switches to 0 while index is
   // below length; each visit to state 0 rewrites one character and advances index.
   int state = (pos<=1)?0:1;
   
   while(true) {
    if (state == 0) {
     chars = buffer;
     pos = index;
     while (true) {
      // Each character is XORed with one of five key values chosen by its position modulo 5, so
      // positions 0, 5, 10 and so on share a key.
      chars[pos] = (char)(chars[pos]^(char)((index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?125:98):16):77):48));
      ++index;
      // length is nonzero for every literal here, so this inner loop handles exactly one character
      // per visit.
      if (length!=0) break;
      chars = buffer;
      pos = length;
     }
     
     length=length;
     state = 1;
                  
    } else if (length<=index) 
       break;
     else 
      state = 0;
    }
   
   // intern() makes equal strings share one instance.
   String decoded = new String(buffer).intern();
   pos = length;
   switch(current) {
    case 0: target[slot] = decoded;
     target = strings;
     slot = 2;
     encoded="s%\u007f\015\016Ums\015\021_8b";
     step=1;
     continue;                                                                            
    case 1: target[slot] = decoded;
     target = strings;
     slot = 3;
     encoded="U#q\000\021U)";
     step=2;
     continue;
    case 2: target[slot] = decoded;
     target = strings;
     slot = 4;
     encoded="u#q\000\021U";
     step=3;
     continue;
    case 3: target[slot] = decoded;
     target = strings;
     slot = 5;
     encoded="s\"|\015\010B";
     step=4;
     continue;
    case 4: target[slot] = decoded;
     target = strings;
     slot = 6;
     encoded="C%\u007f\025>_!\u007f\020";
     step=5;
     continue;
    case 5: target[slot] = decoded;
     target = strings;
     slot = 7;
     encoded="c%\u007f\025]S\"|\015\010B";
     step=6;
     continue;
    case 6: target[slot] = decoded;
     decodedStrings = strings;
     break;
    default: target[slot] = decoded;
     target = strings;
     slot = 1;
     encoded="S\"|\015\017\u007f=d\013\022^>";
     step=0;
     continue;                                                                          
   }
   break;
  }
 }
}
