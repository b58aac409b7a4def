import java.awt.Color;
import java.util.ArrayList;

/**
 * Registry of text cells and of names.
 */
public class ItemRegistry
{
    protected ArrayList<TextCell> entries = new ArrayList<TextCell>();

    protected ArrayList<String> names = new ArrayList<String>();

    /**
     * Decoded at class load. Names must begin with it to be added or removed.
     */
    private static final String requiredPrefix = decode("4\026a\035#");


    // Decodes a string constant stored in encoded form.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 13;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }  // private static String decode()


    /**
     * Checks whether a name exists within the registry, ignoring case.
     */
    public boolean containsName(String name)
    {
        try
        {
            // A null name never matches, so the result is false.
            for (String n : names)
            {
                if (n.equalsIgnoreCase(name))
                {
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return false;
    }  // public boolean containsName()


    public void removeName(String name)
    {
        try
        {
            // Only remove items with the required prefix.
            if (!name.startsWith(requiredPrefix))
            {
                return;
            }

            // Remove all case-insensitive matches by scanning backward.
            for (int i = names.size() - 1; i >= 0; i--)
            {
                String componentName = names.get(i);
                if (componentName.equalsIgnoreCase(name))
                {
                    names.remove(i);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void removeName()


    public void addName(String name)
    {
        try
        {
            // Only add items with the required prefix.
            if (!name.startsWith(requiredPrefix))
            {
                return;
            }

            // Names that differ only in case count as one; the first casing added is kept.
            for (String n : names)
            {
                if (n.equalsIgnoreCase(name))
                {
                    // Match exists; skip double-add.
                    return;
                }
            }

            names.add(name);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void addName()


    /**
     * Clears all names.
     */
    public void clearNames()
    {
        names.clear();
    }  // public void clearNames()


    public TextCell getOrCreateEntry(String text)
    {
        try
        {
            // Return existing entry if text matches.
            for (TextCell val : entries)
            {
                // The first case-insensitive match wins, and its text keeps the casing of its
                // creation.
                if (val.text.equalsIgnoreCase(text))
                {
                    return val;
                }
            }

            // Create new entry only when no case-insensitive match exists.
            TextCell newVal = new TextCell();
            entries.add(newVal);
            newVal.text = text;

            return newVal;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        // Null only after a logged exception.
        return null;
    }  // public TextCell getOrCreateEntry()


    public void setEntry(String text, Color color, int size, TextKind kind)
    {
        try
        {
            // When getOrCreateEntry returns null, the assignments below throw and are logged.
            TextCell val = getOrCreateEntry(text);
            val.type = kind;
            val.color = color;
            val.size = size;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void setEntry()


    /**
     * Clears all entries from the registry.
     */
    public void clearEntries()
    {
        entries.clear();
    }  // public void clearEntries()


    /**
     * Returns the number of entries.
     */
    public int entryCount()
    {
        return entries.size();
    }  // public int entryCount()


    /**
     * Returns an entry by index.
     */
    public TextCell getEntry(int index)
    {
        return entries.get(index);
    }  // public TextCell getEntry()
}
