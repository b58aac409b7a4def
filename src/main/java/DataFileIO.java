/*
 * Reads and writes a big-endian binary file of float series. The file starts with a header holding
 * a version (1000), an origin, a spacing, a series count, a value count per series and a data
 * offset, and the series follow one after another from that offset. read loads the whole file into
 * a buffer, checks the version and hands the buffer to parse, which adds one DataSet record per
 * series. write builds the same layout with the data starting at byte 1000 and then writes the
 * buffer out. Each public path logs failures through ErrorLogger and rethrows them.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataFileIO {
	/**
	 * Decoded once at class load: index 1 is the RandomAccessFile mode used by both read and
	 * write, and index 0 is the message for an unsupported version.
	 */
	private static final String[] strings;

	// messages and file modes are stored XOR-encoded
	static {
		String[] strings1 = new String[2];
		strings1[0] = decode("]\021^Ar\u007f\021\025K||\036\025Itd\032\025Yxz\014\\@s");
		strings1[1] = decode("z\010");
		strings = strings1;
	}

	/**
	 * XORs each char with one of five fixed keys, chosen by its position mod 5, so applying it
	 * twice gives back the input.
	 */
	private static String decode(String s) {
		char[] ac = s.toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 29;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		return (new String(ac)).intern();
	}

	public DataSet read(String fileName) throws Exception {
		try {
			RandomAccessFile file = new RandomAccessFile(fileName, strings[1]);
			// The whole file goes into one array-backed buffer, and every later access uses an
			// absolute index into it.
			int size = (int) file.length();
			ByteBuffer byteBuffer = ByteBuffers.allocate(0, size);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
			file.read(byteBuffer.array(), 0, size);
			file.close();
			// Only version 1000 is accepted; any other first int throws with the stored message.
			int j = byteBuffer.getInt(0);
			if (j == 1000)
				return parse(byteBuffer);
			throw new Exception(strings[0]);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}

	protected DataSet parse(ByteBuffer byteBuffer) throws Exception {
		// Read once; when the flag is set, both loops stop after their first pass.
		boolean interrupted = PointLayer.interrupted;
		try {
			DataSet dataSet = new DataSet();
			// The version is skipped here because read has already checked it.
			byteBuffer.getInt(0);// version
			float minValue = byteBuffer.getFloat(4);
			float intervalTime = byteBuffer.getFloat(8);
			int seriesCount = byteBuffer.getInt(12);
			int valueCount = byteBuffer.getInt(16);
			int dataOffset = byteBuffer.getInt(20);
			// One scratch array is reused for every series and passed to setValues each time.
			float fs[] = new float[valueCount];
			for (int i = 0; i < seriesCount; i++) {
				DataSeries2 dataSeries = dataSet.addRecord().getData();

				// Series i starts at dataOffset + 4·i·valueCount; with an offset of 1000 and 100
				// values, series 2 starts at byte 1800.
				int k = dataOffset + i * 4 * valueCount;
				for (int l = 0; l < valueCount; l++) {
					fs[l] = byteBuffer.getFloat(k);
					k += 4;
					if (interrupted)
						break;
				}

				dataSeries.setValues(fs, valueCount);
				dataSeries.setSpacing(intervalTime);
				dataSeries.setOrigin(minValue);
				if (interrupted)
					break;
			}

			return dataSet;
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}

	public void write(String fileName, DataSet dataSet, float intervalTime, float minValue, int valueCount)
			throws Exception {
		boolean j = PointLayer.interrupted;
		try {
			// 1000 is both the version and the data offset, so bytes from 24 up to 999 hold no
			// header fields.
			int k = 1000;
			int seriesCount = dataSet.size();
			// Total size: 3 series of 100 values give 1000 + 1200 = 2200 bytes.
			int l = k + 4 * seriesCount * valueCount;
			ByteBuffer byteBuffer = ByteBuffers.allocate(0, l);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
			byteBuffer.putInt(0, k);
			byteBuffer.putFloat(4, minValue);
			byteBuffer.putFloat(8, intervalTime);
			byteBuffer.putInt(12, seriesCount);
			byteBuffer.putInt(16, valueCount);
			byteBuffer.putInt(20, k);
			float fs[] = new float[valueCount];
			for (int i1 = 0; i1 < seriesCount; i1++) {
				DataSeries2 dataSeries = dataSet.getRecord(i1).getData();
				// Becomes true only when the series had values and the flag was clear; otherwise
				// the zero fill below runs.
				boolean filled = false;
				try {
					if (dataSeries.getLength() > 0) {
						dataSeries.copyTo(fs);
						filled = !j;
						if (j)
							AppContext2.counter++;
					}
				} catch (Exception exception) {
					throw exception;
				}
				// series without values are written as zeros
				if (!filled) {
					for (int j1 = 0; j1 < valueCount; j1++) {
						fs[j1] = 0.0F;
						if (j)
							break;
					}
				}

				// Uses the same per-series offset that parse uses, so the file reads back series
				// for series.
				int k1 = k + i1 * 4 * valueCount;
				for (int l1 = 0; l1 < valueCount; l1++) {
					byteBuffer.putFloat(k1, fs[l1]);
					k1 += 4;
					if (j)
						break;
				}

				if (j)
					break;
			}

			// The file is written only after the whole buffer is built, so a failure above leaves
			// the file unopened.
			RandomAccessFile file = new RandomAccessFile(fileName, strings[1]);
			file.write(byteBuffer.array(), 0, l);
			file.close();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			throw exception;
		}
	}
}
