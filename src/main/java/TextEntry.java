/*
 * Pairs a key with a value text and a list of tags; the constructor sets key and value, and tags
 * start empty.
 */
import java.util.ArrayList;

public class TextEntry
{
    // ************************** TextEntry **************************
    public TextEntry(String itemKey, String valueText)
    {
        key = itemKey;
        value = valueText;
    }  // public TextEntry()

    public String key = "";

    public String value = "";

    public ArrayList<String> tags = new ArrayList<String>();
}
