/*
 * Opaque Swing label that shows the icon for its current flag value and changes the icon only when
 * the flag actually changes; the initial None flag shows no icon.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel {
  public FlagLabel() {
    super();
    setOpaque(true);
  }

  protected FlagType flag=FlagType.None;

  public void setFlag(FlagType flag) {
    try {
    // Returning early on an unchanged flag skips a redundant icon reset.
    if (flag==this.flag) {
      return;
    }
    this.flag=flag;
    if (this.flag==FlagType.RedFlag) {
      setIcon(ButtonFactory.getRedFlagIcon());

    }
    else if (this.flag==FlagType.GreenFlag) {
      setIcon(ButtonFactory.getGreenFlagIcon());

    }
    else if (this.flag==FlagType.YellowFlag) {
      setIcon(ButtonFactory.getYellowFlagIcon());
      // Only the yellow flag forces an immediate synchronous repaint of the whole label rather
      // than waiting for the next paint cycle.
      paintImmediately(0,0,getSize().width,getSize().height);
    }
    else if (this.flag==FlagType.BlueFlag) {
      setIcon(ButtonFactory.getBlueFlagIcon());

    } else {
      // None, and any other value including null, clears the icon.
      setIcon(null);
    }
    }
    catch(Exception e){e.printStackTrace();}
  }
}
