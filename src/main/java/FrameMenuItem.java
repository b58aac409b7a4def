/*
 * Checkbox menu item captioned with an internal frame's title at construction, keeping the frame
 * and its owning menu so the frame can be read back from the item.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

class FrameMenuItem extends JCheckBoxMenuItem {

  private JInternalFrame frame;
  final WindowMenu owner;

  public FrameMenuItem(WindowMenu owner, JInternalFrame frame) {
    super(frame.getTitle());
    int flag = Desktop.checkFlag;
    this.owner = owner;
    this.frame = frame;

    // Only when the shared check flag is nonzero does building an item bump the shared counter.
    if (flag != 0)    
      AppContext2.checkCounter++;
    
  }

  public JInternalFrame getFrame() {
    return frame;
  }
  
  static JInternalFrame frameOf(FrameMenuItem item) {
    return item.frame;
  }
}
