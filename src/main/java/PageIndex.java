/*
 * Fills a list of labelled PageEntry objects, each wrapping part or all of a DataSet, in one of
 * three ways: one entry for the whole set, fixed-size pages, or one entry per prefix/suffix match.
 * Each builder sets title and clears entries, then stops if no source is set. setSource also
 * clears entries, so a builder has to run again after the source changes. Builder failures are
 * logged and rethrown, while getTitle falls back to a constant.
 */
import java.util.ArrayList;

/**
 * Builds index entries over a source.
 */
public class PageIndex
{
    public String title = ""; // Display title for the index.

    protected DataSet source = null;

    public ArrayList<PageEntry> entries = new ArrayList<PageEntry>(); // Index entries created by builders.

    /**
     * Encoded constants decoded once when the class loads; strings[2] serves as a format pattern
     * that takes the match index and the slice size.
     */
    private static final String[] strings = { decode("5Y^\037F\014RN"), decode("0VM\023A"), decode("ES\012^\027\004\036"), decode("![FV@\017@Y"), decode("![F") };


    // Decodes a string constant stored in encoded form.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();

        // Each character is XORed with a key chosen by its position modulo 5, so the same routine
        // both encodes and decodes.
        for (int i = 0; i < chars.length; i++)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 50;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }  // private static String decode()


    // ************************** getTitle **************************
    public String getTitle(int index)
    {
        try
        {
            return entries.get(index).label;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        // Reached when entries.get throws, for example on a negative index or one past the end, so
        // callers get a fixed title instead of an exception.
        return strings[0];
    }  // public String getTitle()


    // ************************** buildRootIndex **************************
    public void buildRootIndex() throws Exception
    {
        try
        {
            title = strings[4];
            // Entries are cleared before the null check, so with no source the index ends up
            // titled but empty.
            entries.clear();

            if (source == null)
            {
                return; // prevent NPE
            }

            PageEntry entry = new PageEntry(this);
            entry.source = source;
            entry.label = strings[3];
            entries.add(entry);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void buildRootIndex()


    // ************************** buildPagedIndex **************************
    public void buildPagedIndex(int pageSize) throws Exception
    {
        try
        {
            title = strings[1];
            entries.clear();

            if (source == null)
            {
                return; // prevent NPE
            }

            // Clamp page size to the range 10..1000.
            pageSize = Math.min(1000, Math.max(10, pageSize));

            // Steps through the records a page at a time; for example, pageSize 5 is clamped to
            // 10, and 25 records give slices starting at 0, 10 and 20.
            for (int i = 0; i < source.size(); i += pageSize)
            {
                PageEntry entry = new PageEntry(this);
                entry.source = TableOps.slice(source, i, pageSize);
                // Labels are 1-based and use the slice's own size, so a last slice of 5 records
                // starting at 20 reads 21-25.
                entry.label = Integer.toString(i + 1) + "-" + Integer.toString(i + entry.source.size());
                entries.add(entry);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void buildPagedIndex()


    // ************************** buildRangeIndex **************************
    /**
     * Builds one index entry per match of the prefix and suffix markers.
     */
    public void buildRangeIndex(String prefix, String suffix) throws Exception
    {
        try
        {
            title = prefix + "*" + suffix;
            entries.clear();

            if (source == null)
            {
                return; // prevent NPE
            }

            // TableOps.findMatches supplies the record positions; an empty result leaves the index
            // with a title but no entries.
            ArrayList<Integer> indexes = TableOps.findMatches(source, prefix, suffix);

            if (indexes.size() < 1)
            {
                return;
            }

            for (int index : indexes)
            {
                PageEntry entry = new PageEntry(this);
                entry.start = index;
                // start keeps the match position, while TableOps.sliceFrom builds the slice from
                // the same prefix, suffix and position.
                entry.source = TableOps.sliceFrom(source, prefix, suffix, index);
                entry.label = String.format(strings[2], index, entry.source.size());
                entries.add(entry);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }  // public void buildRangeIndex()


    // ************************** getSource **************************
    public DataSet getSource()
    {
        return source;
    }  // public Listener getSource()


    // ************************** setSource **************************
    public void setSource(DataSet value)
    {
        try
        {
            // Clearing here stops entries from pointing at slices of the previous source until a
            // builder runs again.
            entries.clear();
            source = value;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }  // public void setSource()
}
