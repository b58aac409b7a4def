import javax.swing.JButton;

// A tool button whose choices are reported to a TooltipItem.
public class PopupButton extends JButton {
}
