/*
 * Reads fixed-size records from a file in chunks into a shared buffer and keeps its place across
 * calls. Each readChunk call opens path, seeks past the records already consumed, fills buffer
 * with up to config.chunkRecordCount records, closes the file and advances recordsRead. Callers
 * must set path, buffer and totalRecords beforehand.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkReader2
{
    final ExternalMerger config;
    public String path;
    public RandomAccessFile file;
    public ByteBuffer buffer;
    public int              recordsRead;
    public int              readPosition;
    public int              totalRecords;
    public int              chunkSize;

    protected ChunkReader2(ExternalMerger config)
    {
        this.config = config;
    }

    // file open mode, XOR-decoded with a five-character key
    private static final String mode;
    static
    {
        char[] chars = "L".toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            char key;
            switch(pos % 5)
            {
            case 0: key = '>'; break;
            case 1: key = 'f'; break;
            case 2: key = '/'; break;
            case 3: key = 'c'; break;
            default: key = 'i'; break;
            }
            chars[pos] ^= key;
        }
        mode = new String(chars).intern();
    }

    public void readChunk()
    {
        try
        {
            readPosition = 0;
            // Remaining records, capped on the next line; e.g. totalRecords 1000, recordsRead 900
            // and a chunk count of 256 give 100.
            chunkSize    = totalRecords - recordsRead;
            chunkSize    = Math.min(chunkSize, config.chunkRecordCount);
            // A chunkSize below 1 tells the caller the file is used up, and the file is never
            // opened.
            if (chunkSize < 1)
                return;
            file = new RandomAccessFile(path, mode);
            // The long cast keeps the byte offset from overflowing int; 3,000,000 records of 1000
            // bytes is past the int range.
            file.seek((long) recordsRead * config.recordSize);
            // The buffer's backing array must hold at least chunkSize * recordSize bytes, and
            // readFully throws if the file ends first.
            file.readFully(buffer.array(), 0, chunkSize * config.recordSize);
            file.close();
            // Advanced only after a full read, so a failed read leaves the position where it was.
            recordsRead += chunkSize;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // On any failure the caller sees an empty chunk.
            chunkSize = 0;
        }
    }
}
