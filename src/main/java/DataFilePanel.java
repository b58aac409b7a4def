/*
 * Builds a vertical form with a heading, a read-only path field, two file buttons, a message
 * label, and a run button with a status label, all labelled from the static strings table. Clicks
 * arrive in actionPerformed, which picks the source button. One file button resets the model's
 * record to a chosen path and the other loads a chosen file into it. Both then call isOpen to
 * bring the buttons and labels in line with the record. The run button only fires a change event
 * through the notifier that getHandler hands out.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DataFilePanel extends BoxPanel implements ViewContainer, ActionListener {

  /**
   * Shared with outside listeners through getHandler; clicking the run button fires its only
   * event.
   */
  protected ChangeNotifier notifier=new ChangeNotifier();

  protected DataModel model;

  /** file path */
  protected JTextField pathField=new JTextField("");
  
  protected JButton loadButton;
  
  protected JButton browseButton;
  
  protected JButton runButton;
  
  protected JLabel statusLabel=new JLabel(" ");
  
  protected JLabel messageLabel=new JLabel(" ");

  /**
   * Components are added top to bottom in call order; any exception is logged and leaves a partly
   * built panel, so fields such as the buttons can stay null.
   */
  public DataFilePanel(DataModel model) {
    super(Orientation.Vertical, 3, null);
    try {
      
      this.model=model;
      
      String s=strings[10];
      JLabel label=new JLabel(s);
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      addComponent(label, 0);
      addGap(30);
      BoxPanel pnl=this.addPanel(0, strings[8], 0);
      pnl.addComponent(pathField, 10);
      // The user cannot type a path; the field is filled only by the file button handlers below.
      pathField.setEditable(false);
      
      pnl=this.addPanel(0, null, 0);
      
      browseButton=pnl.addButton(strings[11], this, 0);
      loadButton=pnl.addButton(strings[6], this, 0);
      pnl.addGap(10);
      this.addComponent(messageLabel, 0);
      addGap(30);
      pnl=this.addPanel(0, strings[9], 0);
      runButton=pnl.addButton(strings[7], this, 0);
      pnl.addComponent(statusLabel, 10);
      
      this.addGap(10);
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
  }
  
  @Override
  public void close() {
  }

  @Override
  public ChangeNotifier getHandler() {
    return notifier;
  }

  /** Updates the buttons and labels from the record state. */
  @Override
  public boolean isOpen() {
    // Outcomes: record not ready gives false, a red strings[1] message, run disabled and an empty
    // status; ready and loaded with DataModel.state 0 gives run enabled and a blue strings[0];
    // loaded with any other state leaves run enabled but ends on a red strings[2]; ready but not
    // loaded gives run disabled and a red strings[2]; an exception is logged and gives false.
    try {
      
      // Reset first so every exit path below starts from a disabled run button and empty status.
      runButton.setEnabled(false);
      statusLabel.setText("");
      if(!model.record.isReady()) {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(strings[1]);
        return(false);
      }
      messageLabel.setText(" ");
      
      if(model.record.isLoaded()) {
        runButton.setEnabled(true);
        statusLabel.setForeground(Color.blue);
        statusLabel.setText(strings[0]);
        if(DataModel.state==0) {
          return(true);
        }
      }
      statusLabel.setForeground(Color.red);
      statusLabel.setText(strings[2]);
      
      return(true);
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
    return(false);
  }

  @Override
  public void open() {
  }
  
  @Override
  public void refresh() {
    try {
      // The boolean result is dropped; only the widget updates matter here.
      this.isOpen();
    }
    catch(Exception e) {
      ErrorLogger.log(e);
    }
    
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      
      if(e.getSource()==runButton) {
        notifier.fireChange(this, strings[4]);
        return;
      }
      
      if(e.getSource()==loadButton) {
        // A null path returns at once, leaving the record and the field as they were.
        String path=FileDialogs.chooseOpenFile(Config.extensions);
        if(path==null) {
          return;
        }
        // Close and clear the record before giving it the new path, then show that path exactly as
        // chosen.
        model.record.close();
        model.record.clear();
        model.record.setPath(path);
        pathField.setText(path);
        this.isOpen();
        return;
      }
      
      if(e.getSource()==browseButton) {
        FileNameExtensionFilter ff=new FileNameExtensionFilter(strings[3], Config.extensions);
        String path=FileDialogs.chooseFile(strings[5], ff);
        if(path==null) {
          return;
        }
        model.record.load(path);
        // The field shows the path the record reports after loading, not the raw dialog result.
        pathField.setText(model.record.getPath());
        this.isOpen();
        return;
      }
      
    }
    catch(Exception error) {
      ErrorLogger.log(error);
    }
  }
  
  /** Reverses the XOR mask on the string table. */
  private static String[] unmask(String[] masked) {
    // Each character is XORed with one of five keys picked by its position modulo 5, so positions
    // 0, 5 and 10 share a key; because XOR undoes itself, the same routine also produces the
    // masked form, and each result is interned.
    String[] plain=new String[masked.length];
    for(int n=0; n<masked.length; n++) {
      char[] chars=masked[n].toCharArray();
      for(int i=0; i<chars.length; i++) {
        int k;
        switch(i%5) {
          case 0:
            k=40;
            break;
          case 1:
            k=46;
            break;
          case 2:
            k=36;
            break;
          case 3:
            k=98;
            break;
          default:
            k=118;
            break;
        }
        chars[i]=(char)(chars[i]^k);
      }
      plain[n]=new String(chars).intern();
    }
    return(plain);
  }
  
  /**
   * Built once when the class loads, before any constructor runs, so every method can index it;
   * each index is fixed by its position in this array.
   */
  private static final String strings[]=unmask(new String[]{
    "lOP\003VNGH\007VDAE\006\023L", //0
    "kFK\015\005M\016EB\022IZEB\020ABAB\020A\\W\026", //1
    "lOP\003VNGH\007VFAPB\001ZGP\026\023F\016]\007\002", //2
    "lOP\003VNGH\007\005\010\006G\021\000\004\016P\032\002\001", //3
    "Z[J", //4
    "g^A\014VLOP\003VNGH\007", //5
    "fKSLX\006", //6
    "z[JB\037E^K\020\002", //7
    "lOP\003VNGH\007", //8
    "aCT\015\004\\", //9
    "|\\E\001\023\005FA\003\022M\\\004\013\033XAV\026L\010JE\026\027\010HM\016\023", //10
    "g^A\014X\006\000", //11
  });

}
