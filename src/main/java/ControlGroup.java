/*
 * Groups a model Entry with a panel, label and button, and keeps the ControlPanel given at
 * construction as its owner.
 */
import javax.swing.JButton;
import javax.swing.JLabel;

public class ControlGroup
{
    public Entry model;
    public BoxPanel panel;
    public JLabel label;
    public JButton button;

    final ControlPanel owner;

    protected ControlGroup(ControlPanel o)
    {
        owner = o;
    }
}
