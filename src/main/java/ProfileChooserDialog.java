/*
 * A modal dialog that lists the folders under the application's base directory, shows the current
 * name, and lets the user either switch to another entry or create a new one from the current
 * data. Opening a different entry sets the current name on the AppContext2 instance and closes the
 * dialog. The create path saves the current state, writes the primary and secondary tables into a
 * new database in a freshly created entry, copies files into it, switches to it and logs the old
 * and new names. The constructor builds the UI and then blocks in setVisible until the dialog is
 * disposed, because the dialog is application-modal. All texts come from a static string table.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class ProfileChooserDialog extends JDialog implements ActionListener,ChangeListener2 {
  
  private static final String[] decodedStrings;
  
  public ProfileChooserDialog() {
   try {
    app = AppContext2.getInstance();
    getContentPane().setLayout(new BorderLayout());  
    BoxPanel mainPanel = new BoxPanel(Orientation.Vertical,3,null); 
  
    mainPanel.addComponent(new JLabel(decodedStrings[12]),0);
    app = AppContext2.getInstance();
    
    // infoLabel is created by its field initializer, which runs before this constructor body, so
    // it can be configured here.
    infoLabel.setText(decodedStrings[15]+app.getCurrentName());
    infoLabel.setForeground(Color.BLUE);
    FontUtil.applyFontOffset(infoLabel,1);
    infoLabel.setBorder(BorderFactory.createRaisedBevelBorder());
    mainPanel.addComponent(infoLabel,0);
  
    mainPanel.addComponent(new JScrollPane(itemList),10);
    renameButton = mainPanel.addButton(decodedStrings[16],this,0);
    openButton = mainPanel.addButton(decodedStrings[14],this,0); 
    // This must run after app is assigned, because refreshList reads app.getBaseDir().
    refreshList();
  
    BoxPanel bottomPanel = new BoxPanel(Orientation.Horizontal,3,null);
    bottomPanel.addGap(10);
    bottomPanel.addComponent(cancelButton,0);
    bottomPanel.addGap(10);
  
    cancelButton.addActionListener(this);
  
    getContentPane().add(mainPanel,decodedStrings[13]);
    getContentPane().add(bottomPanel,decodedStrings[17]);
    // Application modality makes the setVisible call below block the caller until dispose() is
    // called.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    pack();
    setTitle(decodedStrings[10]);
    // A null argument centres the dialog on the screen.
    setLocationRelativeTo(null);
    setVisible(true);
    requestFocus();
  
   } catch (Exception e) { ErrorLogger.log(e); }
  }
  
  /**
   * itemNames and the list rows share one order, so a selected list index maps directly to an
   * entry in itemNames.
   */
  protected void refreshList() { try { itemNames = FileUtil.listFolders(app.getBaseDir(),false); itemList.setListData(itemNames.toArray()); } catch (Exception e) { ErrorLogger.log(e); } }
  
  public void onChange(Object source,Object s) {}
  
  protected void promptRename() 
   {
    try {
      // An information message is shown first, then the new name is requested.
      JOptionPane.showMessageDialog(null,decodedStrings[6],"",JOptionPane.INFORMATION_MESSAGE);
      String newName = JOptionPane.showInputDialog(null,decodedStrings[0],decodedStrings[8],JOptionPane.PLAIN_MESSAGE);
      // A null result means the input dialog was cancelled; an empty name is also rejected, with
      // no message.
      if (newName==null) return;
      if (newName.length()<1) return;
  
      String target = FileUtil.createEntry(app.getBaseDir(),newName);
      // A null path from createEntry counts as failure; an error is shown and nothing is saved or
      // copied.
      if (target==null) { JOptionPane.showMessageDialog(null,decodedStrings[4],decodedStrings[7],JOptionPane.ERROR_MESSAGE); return; }
  
      String oldPath = app.getCurrentPath();
      String oldName = app.getCurrentName();
      // The current state is saved before its tables are copied into the new database.
      app.save();
  
      Database database = TypeUtils.createDefaultHandler(false,target+""+decodedStrings[2]);
      database.addRecord(app.getPrimaryTable());
      database.addRecord(app.getSecondaryTable());
  
      database = null;
      System.gc();
  
      // oldPath and oldName were captured before setCurrentName below, so the copy reads from the
      // previous entry and the log can still name it.
      FileUtil.copyFiles(oldPath,target,decodedStrings[3]);
      app.setCurrentName(newName); // set the new name
  
      // The log gets a header plus one line for the old name and one for the new name, and it is
      // flushed before the dialog closes.
      Logger2 log = AppContext2.getLogService().createLog();
      log.setHeader(decodedStrings[5]);
      log.addLine(decodedStrings[9]+oldName);
      log.addLine(decodedStrings[1]+newName);
      log.flush();
  
      dispose();
  
     } catch (Exception e) { ErrorLogger.log(e); }
   }
  
  @Override public void actionPerformed(ActionEvent event) 
   {
    try {
     // With no row selected, getSelectedIndex returns -1, so itemNames.get throws; the catch logs
     // it and the dialog stays open.
     if (event.getSource()==openButton) { int index = itemList.getSelectedIndex(); String name = itemNames.get(index);
                     // A case-insensitive match with the current name returns without closing the
                     // dialog.
                     if (name.equalsIgnoreCase(app.getCurrentName())) return;
                     app.setCurrentName(name);
                     dispose(); return; 
                    }
  
     if (event.getSource()==renameButton) { promptRename(); return; }
     if (event.getSource()==cancelButton) { dispose(); return; }
  
     } catch (Exception e) { ErrorLogger.log(e); }
   }
  
 
 protected   AppContext2 app;
 /**
  * Only cancelButton is created here. renameButton and openButton are assigned from addButton in
  * the constructor. The field initializer runs before the constructor body, so cancelButton exists
  * when the constructor adds it.
  */
 protected   JButton renameButton,openButton,cancelButton = new JButton(decodedStrings[11]);
 protected   JList itemList = new JList(); 
 protected   ArrayList<String> itemNames;
 protected   JLabel infoLabel = new JLabel();
 
 static {
  // Builds the eighteen-entry string table. Step -1 fills slot 0, steps 0 to 15 fill slots 1 to
  // 16, and step 16 fills slot 17 and publishes the array.
  String[] strings = new String[18];
  String[] target = strings;
  int slot = 0;
  String encoded = "RkF\026FnaW_Zy._W[y4";
  int step = -1;
  
  while (true) {
   int current = step;
   char[] chars = encoded.toCharArray();
   
   int pos = chars.length;
   int index = 0;
   int length = pos;
   char[] buffer = chars;
   int state = (pos<=1)?0:1;
   
   while(true) {
    if (state == 0) {
     chars = buffer;
     pos = index;
     while (true) {
      // Each character is XORed with a key chosen by its position modulo 5, using the same
      // stepping as the other tables.
      chars[pos] = (char)(chars[pos]^(char)((index%5)!=0?((index%5)!=1?((index%5)!=2?((index%5)!=3?54:54):49):14):28));
      ++index;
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
     encoded="3jPBW~oBS";
     step=1;
     continue;                                                                            
    case 1: target[slot] = decoded;
     target = strings;
     slot = 3;
     encoded="2mB@";
     step=2;
     continue;
    case 2: target[slot] = decoded;
     target = strings;
     slot = 4;
     encoded="].ADYzg]S\026sh\021B^}z\021XWqk\021SNu}EE";
     step=3;
     continue;
    case 3: target[slot] = decoded;
     target = strings;
     slot = 5;
     encoded="L|^P_pk\021EWjkU\026CrjTD\026}._SA<`P[S";
     step=4;
     continue;
    case 4: target[slot] = decoded;
     target = strings;
     slot = 6;
     encoded="HfT\026Ui|CSXh.ADYzg]S\026u}\021EWjkU\026CrjTD\026}._SA<`P[S2";
     step=5;
     continue;
    case 5: target[slot] = decoded;
     target = strings;
     slot = 7;
     encoded="Y|CYD";
     step=6;
     continue;
    case 6: target[slot] = decoded;
     target = strings;
     slot = 8;
     encoded="OoGS\026l|^P_pk\021WE";
     step=7;
     continue;
    case 7: target[slot] = decoded;
     target = strings;
     slot = 9;
     encoded="SbU\026FnaW_Zy4\021";
     step=8;
     continue;
    case 8: target[slot] = decoded;
     target = strings;
     slot = 10;
     encoded="L|^P_pkB";
     step=9;
     continue;
    case 9: target[slot] = decoded;
     target = strings;
     slot = 11;
     encoded="_o_USp";
     step=10;
     continue;
    case 10: target[slot] = decoded;
     target = strings;
     slot = 12;
     encoded="_f^YEy.P\026FnaW_Zy";
     step=11;
     continue;
    case 11: target[slot] = decoded;
     target = strings;
     slot = 13;
     encoded="_k_BSn";
     step=12;
     continue;
    case 12: target[slot] = decoded;
     target = strings;
     slot = 14;
     encoded="S~TX";
     step=13;
     continue;
    case 13: target[slot] = decoded;
     target = strings;
     slot = 15;
     encoded="_{CDSrz\021FDshXZS&.";
     step=14;
     continue;
    case 14: target[slot] = decoded;
     target = strings;
     slot = 16;
     encoded="OoGS\026}}\037\030\030";
     step=15;
     continue;
    case 15: target[slot] = decoded;
     target = strings;
     slot = 17;
     encoded="OaDB^";
     step=16;
     continue;
    case 16: target[slot] = decoded;
     decodedStrings = strings;
     break;
    default: target[slot] = decoded;
     target = strings;
     slot = 1;
     encoded="RkF\026FnaW_Zy4\021";
     step=0;
     continue;                                                                          
   }
   break;
  }
 }
}
