/*
 * Builds an in-memory index of file headers keyed by two offsets, then fills a DataSet with the
 * records for one key plus one extra int column. The constructor derives three file paths from the
 * base path, checks that each file exists and opens the meta file. It then reads the index file: a
 * leading int that must be 1000, a count, and that many FileHeader entries. Those entries go into
 * both the list and the keyed cache. loadRecords and hasEntry rely on that cache, and the offsets
 * array is scratch space shared across calls.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DataReader {
    public boolean isLoaded() {
        return loaded;
    }

    protected String basePath;
    protected String metaPath;
    protected String indexPath;
    protected String dataPath;
    protected boolean loaded;
    protected Candidate metaFile;
    /**
     * Scratch list of record numbers passed to the meta file; grown to count + 100 when too small
     * and never shrunk, so later calls reuse it.
     */
    protected int[] offsets;

    protected Cache<FileHeader> entryMap;
    protected ArrayList<FileHeader> entries;

    /**
     * Decoded once at class load; entries supply the path suffixes, the file open mode and the
     * column names used below.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = { "iK/\023\023", "m", "kC/\003", "1N\"\022", "1C'\036", "1Y$\037" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Stored strings are XOR-scrambled with a repeating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Any missing file or failed open returns early with loaded still false; exceptions are
     * logged, not rethrown, so callers must check isLoaded.
     */
    public DataReader( String bP ) {
        basePath = "";
        metaPath = "";
        indexPath = "";
        dataPath = "";

        loaded = false;
        metaFile = new Candidate();
        offsets = new int[200];
        entryMap = new Cache<>();
        entries = new ArrayList<>();

        try {

            basePath = bP;

            metaPath = basePath + "" + STRINGS[5];
            indexPath = basePath + "" + STRINGS[4];
            dataPath = basePath + "" + STRINGS[3];

            if (FileUtil.exists(metaPath) == false) {
                return;
            }

            if (FileUtil.exists(indexPath) == false) {
                return;
            }

            if (FileUtil.exists(dataPath) == false) {
                return;
            }

            metaFile.open(metaPath);
            if (metaFile.isOpen() == false) {
                return;
            }

            // The index must start with the int 1000; any other value closes the file and leaves
            // loaded false.
            RandomAccessFile in = new RandomAccessFile(indexPath, STRINGS[1]);
            if (in.readInt() == 1000) {

                int r = in.readInt();

                for (int i = 0; i < r; i++) {
                    entries.add(new FileHeader(in));
                }

                in.close();

                // Entries are keyed only after the file is closed; the list keeps them in read
                // order.
                for (FileHeader entry : entries) {
                    entryMap.put(entry, entry.offsetX, entry.offsetY);
                }

                loaded = true;
                return;
            }

            in.close();

        } catch (Exception deliberate) {
            ErrorLogger.log(deliberate);
        }

        return;
    }

    /**
     * Record numbers run from firstRecord to firstRecord + count - 1, and the data file holds one
     * 4-byte int per record at byte firstRecord * 4. For example, firstRecord 10 and count 3 give
     * offsets 10, 11 and 12, a seek to byte 40 and a 12-byte read.
     */
    public void loadRecords(DataSet df, int offX, int offY) {
        try {
            if (hasEntry(offX, offY) == false) {
                return;
            }

            FileHeader header = entryMap.get(offX, offY);
            if ( offsets.length < header.count ) {
                offsets = new int[ header.count + 100 ];
            }

            for (int i = 0; i < header.count; i++) {
                offsets[i] = header.firstRecord + i;
            }

            metaFile.read(df, offsets, header.count, false, true);

            ByteBuffer buf = ByteBuffers.allocate(0, 1000 + 4 * header.count);

            RandomAccessFile in = new RandomAccessFile(dataPath, STRINGS[1]);
            in.seek(header.firstRecord * 4);
            in.read(buf.array(), 0, 4 * header.count);

            in.close();

            // The extra int column is added to the schema after the meta read, and value i of the
            // buffer is stored into record i.
            int prop = df.getSchema().addColumn(STRINGS[2], STRINGS[0], DataType.Int);

            for (int i = 0; i < df.size(); i++) {
                int v = buf.getInt(i * 4);
                df.getRecord( i ).getValues().set( prop, v );
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Returns false both when no header has this key and when the lookup throws.
     */
    public boolean hasEntry(int offX, int offY) {
        try {
            return entryMap.contains( offX, offY );
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return false;
    }
}
