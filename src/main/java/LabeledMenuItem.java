/*
 * A menu item carrying two caller-supplied strings, name and command, in public fields.
 */
import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem
{
    public String name = "";
    public String command = "";

    public LabeledMenuItem(String name, String command)
    {
        super();
        this.name = name;
        this.command = command;
    }
}
