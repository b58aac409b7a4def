/*
 * Stores one record header in a RandomAccessFile. The format is the marker int 1000, blockStart,
 * the value count, hidden, a UTF label and then each value. recordNumber and active are not
 * stored. The reading constructor sets ready only when the marker matches and every field reads
 * without error.
 */
import java.io.RandomAccessFile;

public class RecordHeader {
    public int recordNumber;
    public boolean active;
    public int blockStart;
    public String label;
    public boolean hidden;
    public int[] values;
    public boolean ready;

    /**
     * Logs any I/O failure and rethrows it to the caller.
     */
    public void write(RandomAccessFile in) throws Exception {
        try {
            int hd = 1000;
            in.writeInt(hd);

            if (hd == 1000) {
                in.writeInt(blockStart);
                in.writeInt(values.length);
                in.writeBoolean(hidden);
                in.writeUTF(label);
                for (int i = 0; i < values.length; i++) {
                    in.writeInt(values[i]);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * The floor of 1 means an empty array or all values of 1 or less return 1; {0, -3} gives 1.
     */
    public int maxValue() {
        int l = 1;
        for (int i = 0; i < values.length; i++) {
            l = Math.max(l, values[i]);
        }

        return l;
    }

    public RecordHeader() {
        active = false;
        blockStart = -9999;
        values = new int[100];
        ready = true;
    }

    /**
     * The array is resized to the stored count. ready stays false if the marker differs or any
     * read throws, and fields read before the failure are kept.
     */
    public RecordHeader(RandomAccessFile in) {
        active = false;
        blockStart = -9999;
        values = new int[100];
        ready = true;

        try {
            ready = false;

            int hd = in.readInt();
            if (hd == 1000) {
                blockStart = in.readInt();
                int r = in.readInt();
                if (r != values.length) {
                    values = new int[r];
                }
                hidden = in.readBoolean();
                label = in.readUTF();
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }

                ready = true;
            }
        } catch (Exception ex) {
            ready = false;
        }
    }
}
