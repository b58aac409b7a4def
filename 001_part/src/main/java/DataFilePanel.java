import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DataFilePanel extends BoxPanel implements ViewContainer, ActionListener {

  protected ChangeNotifier notifier=new ChangeNotifier();

  protected DataModel model;

  /** file path */
  protected JTextField pathField=new JTextField("");
  
  protected JButton loadButton;
  
  protected JButton browseButton;
  
  protected JButton runButton;
  
  protected JLabel statusLabel=new JLabel(" ");
  
  protected JLabel messageLabel=new JLabel(" ");

  public DataFilePanel(DataModel model) {
    super(Orientation.Vertical, 3, null);
    try {
      
      this.model=model;
      
      String s=strings[10];
      JLabel label=new JLabel(s);
      label.setBorder(BorderFactory.createRaisedBevelBorder());
      add(label, 0);
      addGap(30);
      BoxPanel pnl=this.addGroup(0, strings[8], 0);
      pnl.add(pathField, 10);
      pathField.setEditable(false);
      
      pnl=this.addGroup(0, null, 0);
      
      browseButton=pnl.addButton(strings[11], this, 0);
      loadButton=pnl.addButton(strings[6], this, 0);
      pnl.addGap(10);
      this.add(messageLabel, 0);
      addGap(30);
      pnl=this.addGroup(0, strings[9], 0);
      runButton=pnl.addButton(strings[7], this, 0);
      pnl.add(statusLabel, 10);
      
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
    try {
      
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
        String path=FileDialogs.openFile(Config.extensions);
        if(path==null) {
          return;
        }
        model.record.close();
        model.record.clear();
        model.record.setPath(path);
        pathField.setText(path);
        this.isOpen();
        return;
      }
      
      if(e.getSource()==browseButton) {
        FileNameExtensionFilter ff=new FileNameExtensionFilter(strings[3], Config.extensions);
        String path=FileDialogs.openFile(strings[5], ff);
        if(path==null) {
          return;
        }
        model.record.load(path);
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
  
  private static final String strings[]=unmask(new String[]{
    "_o6.:>=\"r|1us++7k*5l!,;\"p ,1>,'-es", //0
    "_imys)q$2*g>3?", //1
    "_aew~ q*xc:u>c6$,zp*1q(\"~96&6", //2
    "_jjv9p+!-k++%=\"&*tg`#>.tp)''}`4(}v'l#}v`#", //3
    "_jjv9p+!-k++%=\"&*tg`#>.tp)''}`4(`#", //4
    "_z|i;#b8=|<%8(-ie<iu)1$rp*\"x|9'\"/}o`9$~'l*.|<'$", //5
    "_yg}p2;9pw,zv-ks7=3j%=yv>#&i0?\".=un\"4q4suy-$o", //6
    "_y|u;>8(!q=~m(4q8487*tu)+.z`4z'j*u>dv~'3<&q01'!", //7
    "", //8
    "_fbn97z)2/pi.+)$<-f", //9
    "_hjk:#|;7*9v\u007f7g.%x5%rm4l;9v", //10
    "_&/z>p&ea7ysvrx)o&{!'s;/).v}(+l.)'{8\"y\"", //11
  });

}
