import java.nio.ByteOrder;

// The layout of a trace file's records: the size of one record (trace header plus
// samples), the samples in a trace, their format code and the byte order.
public class TableHeader {

	/**
	 * The file header comes before the first record. A record of 1000 samples in format 5 spans
	 * 240 + 1000*4 = 4240 bytes.
	 */
	public static final int FILE_HEADER_SIZE = 3600;

	public static final int TRACE_HEADER_SIZE = 240;

	public int recordLength;

	public int sampleCount;

	public int sampleInterval;

	public int formatCode;

	public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

	// bytes per sample of a format code: 1 IBM float, 2 int32, 3 int16, 5 IEEE float, 8 int8
	public static int sampleSize(int formatCode) {
		// Returns 0 for an unknown code, so check the result before dividing by it.
		switch (formatCode) {
		case 1:
		case 2:
		case 5:
			return 4;
		case 3:
			return 2;
		case 8:
			return 1;
		default:
			return 0;
		}
	}
}
