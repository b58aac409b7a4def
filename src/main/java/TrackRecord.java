/*
 * Reads and writes one binary grid record through a RandomAccessFile. A record is an int marker
 * that must equal header.magic, an int version, rows, cols, cellSize, a scaleFactor from version
 * 1001 on, and then the float values. Reading accepts versions 1000, 1001 and 1002, but write
 * always emits 1002. The value count on read comes from header.startIndex, not from rows * cols.
 * ModeFlags.mode is read once per call and changes how far each loop runs.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class TrackRecord {
	public int rows;
	public int cols;
	public float[] values;
	/**
	 * Defaults to -9999 and is neither read nor written by this class.
	 */
	public float noDataValue;
	public double cellSize;
	
	/**
	 * Defaults to 1, and reading a version 1000 record leaves it at that value because that layout
	 * has no scale field.
	 */
	public double scaleFactor;
	
	final ChartSeries header;

	private static final String[] MESSAGES;

	static {
		String[] decoded = new String[2];
		decoded[0] = decode("v#!\0207\0308'Q5Sl'U5W>1");
		decoded[1] = decode("m\">^9O\"uD$Y/>\020$]/:B2\030:0B%Q#;");
		MESSAGES = decoded;
	}

	// Each character is XORed with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 56; break;
				case 1:
					key = 76; break;
				case 2:
					key = 85; break;
				case 3:
					key = 48; break;
				default:
					key = 86; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
	
	public TrackRecord(ChartSeries header) {
		this.header = header;
		noDataValue = -9999.0F;
		scaleFactor =  1d;
	}

	/**
	 * Whenever ModeFlags.mode is non-zero, each value loop stops after one float and no branch
	 * returns, so the method ends by throwing MESSAGES[1]. Every exception is logged before being
	 * rethrown.
	 */
	public void read(RandomAccessFile file) throws Exception {
		int mode = ModeFlags.mode;
		try {
			int marker = file.readInt();
			if (marker != header.magic) {
				throw new Exception(MESSAGES[0]);
			}

			int version = file.readInt();
			// Version 1000 has a 24-byte prefix (marker 4, version 4, rows 4, cols 4, cellSize 8);
			// versions 1001 and 1002 add 8 bytes for scaleFactor, making 32.
			if (version == 1000) {
				rows = file.readInt();
				cols = file.readInt();
				cellSize = file.readDouble();

				values = new float[header.startIndex];
				for (int i = 0; i < header.startIndex; i++) {
					values[i] = file.readFloat();
					if (mode != 0)
						break;
				}
				if (mode == 0)
					return;
			}
			if (version == 1001) {
				rows = file.readInt();
				cols = file.readInt();
				cellSize = file.readDouble();
				scaleFactor = file.readDouble();

				values = new float[header.startIndex];
				for (int i = 0; i < header.startIndex; i++) {
					values[i] = file.readFloat();
					if (mode != 0)
						break;
				}
				if (mode == 0)
					return;
			}
			if (version == 1002) {
				rows = file.readInt();
				cols = file.readInt();
				cellSize = file.readDouble();
				scaleFactor = file.readDouble();

				// Version 1002 reads all 4 * startIndex bytes in one call, then decodes each float
				// by absolute offset 4 * i. For startIndex 100, the record totals 32 + 400 = 432
				// bytes.
				ByteBuffer bb = ByteBuffers.allocate(0, 4 * header.startIndex);
				file.read(bb.array(), 0, 4 * header.startIndex);
				values = new float[header.startIndex];
				for (int i = 0; i < header.startIndex; i++) {
					values[i] = bb.getFloat(4 * i);
					if (mode != 0)
						break;
				}
				if (mode == 0)
					return;
			}
			// Reached for any version other than 1000, 1001 or 1002.
			throw new Exception(MESSAGES[1]);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
			throw (ex);
		}
	}
	
	/**
	 * Writes values.length floats. For the record to read back correctly, values.length must equal
	 * header.startIndex. Exceptions are logged and not rethrown, so a failed write can leave a
	 * partial record.
	 */
	public void write(RandomAccessFile file) {
		int mode = ModeFlags.mode;
		try {
			file.writeInt(header.magic);
			int version = 1002;
			file.writeInt(version);
			if (version == 1000) {
				file.writeInt(rows);
				file.writeInt(cols);
				file.writeDouble(cellSize);

				for (int i = 0; i < values.length; i++) {
					file.writeFloat(values[i]);
					if (mode != 0)
						break;
				}
			}
			
			if (version == 1001) {
				file.writeInt(rows);
				file.writeInt(cols);
				file.writeDouble(cellSize);
				file.writeDouble(scaleFactor);

				for (int i = 0; i < values.length; i++) {
					file.writeFloat(values[i]);
					if (mode != 0)
						break;
				}
			}
			if (version == 1002) {
				file.writeInt(rows);
				file.writeInt(cols);
				file.writeDouble(cellSize);
				file.writeDouble(scaleFactor);

				// Floats are packed into the buffer at offsets 4 * i and written in a single call,
				// mirroring the version 1002 read path.
				ByteBuffer bb = ByteBuffers.allocate(0, 4 * values.length);
				for (int i = 0; i < values.length; i++) {
					bb.putFloat(4 * i, values[i]);
					if (mode != 0)
						break;
				}				
				file.write(bb.array(), 0, 4 * values.length);
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
