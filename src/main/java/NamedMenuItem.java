/*
 * Menu item that carries a public key and value given at construction.
 */
import javax.swing.JMenuItem;

public class NamedMenuItem extends JMenuItem {

    public String key = "";
    public String value = "";

    public NamedMenuItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
