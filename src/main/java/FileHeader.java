/*
 * Header of a record file, read and written as big-endian values through RandomAccessFile: a magic
 * int, a version int, then for version 1000 four ints (offsetX, offsetY, count, firstRecord) and a
 * long timestamp, 32 bytes in all. One constructor builds a new header with -9999 marking
 * firstRecord and timestamp as unset. The other reads the header from the file's current position.
 * save writes the same sequence in the same order.
 */
import java.io.RandomAccessFile;

public class FileHeader {
	protected int magic = 54564565;
	private static final String[] strings;

	public int offsetX;

	public int offsetY;

	public int count;
	public int firstRecord;
	public long timestamp;

	// messages are stored XOR-encoded
	static {
		String[] strings1 = new String[2];
		strings1[0] = decode("F02ku(+/'q(6(/qp\u007f#%`z&");
		strings1[1] = decode("]1-%{\u007f1f?}d:f\"zl:>kbm-5\"{f");
		strings = strings1;
	}

	private static String decode(String s) {
		char[] ac = s.toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 20;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		return (new String(ac)).intern();
	}

	public FileHeader(int offsetX, int offsetY) {
		this.count = 0;
		this.firstRecord = -9999;
		this.timestamp = -9999;

		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * A magic mismatch throws the first message. With version 1000 and RecordHeader2.openCount at
	 * zero, it returns after filling the fields; any other version, or a nonzero openCount,
	 * reaches the second exception. All failures are logged and rethrown.
	 */
	public FileHeader(RandomAccessFile file) throws Exception {
		int flag = RecordHeader2.openCount;
		this.count = 0;
		this.firstRecord = -9999;
		this.timestamp = -9999;
		try {
			int storedMagic = file.readInt();
			try {
				if (storedMagic != magic) {
					throw new Exception(strings[0]);
				}
			} catch (Exception exception) {
				throw exception;
			}
			int version = file.readInt();
			if (version == 1000) {
				offsetX = file.readInt();
				offsetY = file.readInt();
				count = file.readInt();
				firstRecord = file.readInt();
				timestamp = file.readLong();
				if (flag == 0)
					return;
				AppContext2.counter++;
			}
			throw new Exception(strings[1]);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}

	/**
	 * Writes at the current file position and always writes version 1000, so a header read back
	 * from the same position matches.
	 */
	public void save(RandomAccessFile file) throws Exception {
		try {
			int version = 1000;
			file.writeInt(magic);
			file.writeInt(version);
			if (version == 1000) {
				file.writeInt(offsetX);
				file.writeInt(offsetY);
				file.writeInt(count);
				file.writeInt(firstRecord);
				file.writeLong(timestamp);
			}
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}
}
