/*
 * A JPanel that keeps a fixed reference to the ModePanel it belongs to.
 */
import javax.swing.JPanel;

public class OwnedPanel extends JPanel {

  final ModePanel owner;

  protected OwnedPanel(ModePanel owner) {
    super();
    // The owner is final, so it is set once here and never changes.
    this.owner = owner;
  }

}
