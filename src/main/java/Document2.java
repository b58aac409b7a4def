import java.io.RandomAccessFile;
import java.util.ArrayList;

// A document saved as a file of entries: a format version, the entry count, then each entry's
// header (SaveRecord: name, description, version, flags).
public class Document2 {

	public static final int VERSION = 1000;

	public final ArrayList<SaveRecord> entries = new ArrayList<SaveRecord>();

	public void save(String path) throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
			// Truncates first, so a shorter save leaves no bytes of the previous file behind.
			raf.setLength(0);
			raf.writeInt(VERSION);
			raf.writeInt(entries.size());
			for (SaveRecord entry : entries)
				entry.write(raf, VERSION);
		}
	}

	public void load(String path) throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
			// Entries are read with the version found in the file, not VERSION.
			int version = raf.readInt();
			int count = raf.readInt();
			// The old entries are dropped only after the header was read. A failure after this
			// leaves the entries read so far.
			entries.clear();
			for (int i = 0; i < count; i++)
				entries.add(new SaveRecord(this, raf, version));
		}
	}
}
