/*
 * A TypedList that stores every value as a string, one per index, with typed getters and setters
 * converting through the standard parse and toString methods. All reads and writes pass through
 * getString and setString, which both call ensureSize, so touching an index past the end pads the
 * list with empty strings. writeTo and readFrom share one layout: a marker int, a version int, the
 * text, an item count, then each item. Most failures are logged and rethrown, but getDouble
 * returns a sentinel and copy returns null.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class TypedStringList extends TypedList
{
    /**
     * Row values, where list positions are the indexes the typed accessors take; slots never set
     * hold empty strings.
     */
    protected ArrayList<String> items = new ArrayList<String>(); // Backing storage.

    /**
     * Encoded constants used as exception messages and as the type name, decoded once at class
     * load.
     */
    private static final String[] strings = { decode("\016\004D:K&\025\002/[2\025\0022Mj\004O+J3"), decode("\037\017Q.N:\016P/[.AN2M>AT>L9\010M5"), decode("\004\016V{_j\022V)W$\006\0027W9\025\002=W&\004"), decode("\031\025P2P-") };


    // Decodes a string constant stored in encoded form.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();

        // The key cycles with position modulo 5, and because XOR undoes itself, one routine serves
        // to encode and to decode.
        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 62;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }  // private static String decode()


    // ************************** TypedStringList **************************
    public TypedStringList()
    {
    }  // public TypedStringList()


    // ************************** getTypeName **************************
    @Override
    public String getTypeName()
    {
        return strings[3];
    }  // public String getTypeName()


    // ************************** TypedStringList **************************
    public TypedStringList(String defaultText) throws Exception
    {
        try
        {
            // An empty default text is rejected before anything is stored, and the exception is
            // logged and rethrown to the caller.
            if (defaultText.length() < 1)
            {
                throw new Exception(strings[0]);
            }

            text = defaultText;

            validate();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public TypedStringList()


    // ************************** TypedStringList **************************
    public TypedStringList(String defaultText, int initialCount) throws Exception
    {
        try
        {
            if (defaultText.length() < 1)
            {
                throw new Exception(strings[0]);
            }

            text = defaultText;

            // Pre-fills initialCount empty strings so that indexes 0 to initialCount-1 exist
            // without growth; a zero or negative count adds none.
            for (int i = 0; i < initialCount; i++)
            {
                items.add("");
            }

            validate();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public TypedStringList()


    // ************************** removeItem **************************
    @Override
    public void removeItem(int index)
    {
        try
        {
            // Later items shift down by one index; an out-of-range index is logged and ignored
            // rather than thrown.
            items.remove(index);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void removeItem()


    // ************************** sortItems **************************
    @Override
    public void sortItems(int column)
    {
        try
        {
            // Sorts every item as a string, so numeric text orders by characters: "10" comes
            // before "9".
            Collections.sort(items);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void sortItems()


    // ************************** writeTo **************************
    /**
     * Writes the text and the items to the file.
     */
    @Override
    public void writeTo(RandomAccessFile f) throws Exception
    {
        try
        {
            // readFrom checks these two ints in the same order before reading anything else, so a
            // change here must be matched there or the files will be rejected.
            f.writeInt(0x05892EB0); // fingerprint
            f.writeInt(1000); // version
            // writeUTF writes a 2-byte length followed by modified UTF-8, and the text and each
            // item all take this form.
            f.writeUTF(text);

            // The count comes before the items so that readFrom knows how many strings to read
            // back.
            f.writeInt(items.size());

            for (int i = 0; i < items.size(); i++)
            {
                f.writeUTF(items.get(i));
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void writeTo()


    // ************************** readFrom **************************
    /**
     * Restores the text and the items from the file.
     */
    @Override
    public void readFrom(RandomAccessFile f) throws Exception
    {
        try
        {
            // Items are cleared first, so a failed read leaves the list empty or partly filled
            // rather than holding its old contents.
            items.clear();

            if (f.readInt() != 0x05892EB0)
            {
                throw new Exception(strings[2]);
            }

            int version = f.readInt();

            // Only version 1000 is accepted; any other value throws before the text is read.
            if (version != 1000)
            {
                throw new Exception(strings[1]);
            }

            text = f.readUTF();

            int count = f.readInt();

            for (int i = 0; i < count; i++)
            {
                items.add(f.readUTF());
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void readFrom()


    // ************************** copy **************************
    @Override
    public TypedList copy()
    {
        try
        {
            // The two-argument constructor pre-sizes the copy; an empty text makes it throw, which
            // copy catches and turns into a null result.
            TypedStringList tsl = new TypedStringList(text, items.size());

            for (int i = 0; i < items.size(); i++)
            {
                tsl.setString(i, items.get(i));
            }

            tsl.validate();

            return tsl;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return null;
    }  // public TypedList copy()


    // ************************** getKind **************************
    @Override
    public DataType getKind()
    {
        return DataType.Text;
    }  // public DataType getKind()


    // ************************** ensureSize **************************
    /**
     * Grows the list to index+5 entries when index is past its end.
     */
    protected void ensureSize(int index) throws Exception
    {
        try
        {
            if (index < items.size())
            {
                return;
            }

            int paddingCount = 5;
            // Grows the list to index + 5 items in total: with 3 items and index 7, 9 blanks are
            // added, giving 12, so indexes up to 11 are then valid.
            int targetCount = index + paddingCount - items.size();

            for (int i = 0; i < targetCount; i++)
            {
                items.add("");
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // protected void ensureSize()


    // ************************** setBoolean **************************
    @Override
    public void setBoolean(int index, boolean value) throws Exception
    {
        try
        {
            setString(index, Boolean.toString(value));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void setBoolean()


    // ************************** getBoolean **************************
    @Override
    public boolean getBoolean(int index) throws Exception
    {
        try
        {
            // Values are stored as "true" or "false"; Boolean.parseBoolean reads anything other
            // than "true", ignoring case, as false.
            return Boolean.parseBoolean(getString(index));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public boolean getBoolean()


    // ************************** setInt **************************
    @Override
    public void setInt(int index, int value) throws Exception
    {
        try
        {
            setString(index, Integer.toString(value));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void setInt()


    // ************************** getInt **************************
    @Override
    public int getInt(int index) throws Exception
    {
        try
        {
            // Integer.parseInt throws NumberFormatException on text such as "" or "1.5", which is
            // logged and rethrown, so reading an unset slot fails here.
            return Integer.parseInt(getString(index));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public int getInt()


    // ************************** setFloat **************************
    @Override
    public void setFloat(int index, float value) throws Exception
    {
        try
        {
            // Float.toString may produce forms such as 1.0E10, which Float.parseFloat reads back.
            setString(index, Float.toString(value));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void setFloat()


    // ************************** getFloat **************************
    @Override
    public float getFloat(int index) throws Exception
    {
        try
        {
            return Float.parseFloat(getString(index));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public float getFloat()


    // ************************** setDouble **************************
    @Override
    public void setDouble(int index, double value) throws Exception
    {
        try
        {
            setString(index, Double.toString(value));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void setDouble()


    // ************************** getDouble **************************
    @Override
    public double getDouble(int index) throws Exception
    {
        try
        {
            // Unset slots hold "", which fails to parse, so they read back as -9999, the same as a
            // stored -9999.
            return Double.parseDouble(getString(index));
        }
        catch (Exception ex)
        {
            // not logged; unparsable values return -9999
            return -9999;
        }
    }  // public double getDouble()


    // ************************** setString **************************
    @Override
    public void setString(int index, String value) throws Exception
    {
        try
        {
            // Growth comes before the set, so a write past the end pads the list instead of
            // throwing; markChanged then runs with the index written.
            ensureSize(index);

            items.set(index, value);

            markChanged(index);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void setString()


    // ************************** getStringAt **************************
    @Override
    public String getStringAt(int row, int col) throws Exception
    {
        // The column argument plays no part; the value at row is returned.
        return getString(row);
    }


    // ************************** getString **************************
    @Override
    public String getString(int index) throws Exception
    {
        try
        {
            // Reading also grows the list, so a get past the end adds blanks and returns ""
            // instead of throwing; negative indexes still throw from items.get.
            ensureSize(index);

            return items.get(index);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public String getString()
}
