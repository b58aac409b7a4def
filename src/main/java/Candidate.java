import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// A trace data file (SEG-Y layout): a 3600-byte file header, then records of a 240-byte
// trace header and the trace's samples. open() reads the layout from the file header.
public class Candidate {

	protected String path;

	protected TableHeader header;

	protected int recordCount;

	protected final ChangeNotifier notifier = new ChangeNotifier();

	/**
	 * Clears the previous state first, so a failed open always leaves isOpen() false. It fails for
	 * a missing file, a file shorter than the file header, or a format code that is unknown in
	 * both byte orders.
	 */
	public boolean open(String path) {
		this.path = path;
		header = null;
		recordCount = 0;
		if (!new java.io.File(path).isFile())
			return false;
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			if (file.length() < TableHeader.FILE_HEADER_SIZE)
				return false;
			byte[] bytes = new byte[TableHeader.FILE_HEADER_SIZE];
			file.readFully(bytes);
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			TableHeader h = new TableHeader();
			// The format code is tried big-endian first, then little-endian. The first order whose
			// code sampleSize accepts is kept and used for every other field, here and in
			// getData().
			for (ByteOrder order : new ByteOrder[] { ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN }) {
				buffer.order(order);
				int format = buffer.getShort(3224);
				if (TableHeader.sampleSize(format) > 0) {
					h.byteOrder = order;
					h.formatCode = format;
					h.sampleInterval = buffer.getShort(3216);
					// Read unsigned, so a stored 0xFFFF gives 65535 samples rather than -1.
					h.sampleCount = buffer.getShort(3220) & 0xffff;
					break;
				}
			}
			if (h.formatCode == 0)
				return false;
			// For example, 1000 samples of a 4-byte format give 240 + 4000 = 4240 bytes per
			// record.
			h.recordLength = TableHeader.TRACE_HEADER_SIZE + h.sampleCount * TableHeader.sampleSize(h.formatCode);
			header = h;
			// A trailing partial record is not counted: 3600 + 2 * 4240 + 100 bytes gives 2
			// records.
			recordCount = (int) ((file.length() - TableHeader.FILE_HEADER_SIZE) / h.recordLength);
			// Listeners hear only of successful opens.
			notifier.fireChange(this, path);
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}

	public boolean isOpen() {
		return header != null;
	}

	public boolean hasData() {
		return isOpen() && recordCount > 0;
	}

	// IBM and IEEE floats are read; the integer formats are not
	public boolean isSupported() {
		return isOpen() && (header.formatCode == 1 || header.formatCode == 5);
	}

	public TableHeader getHeader() {
		return header;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public int getRecordSize() {
		return header == null ? 0 : header.recordLength;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return path == null ? "" : new File(path).getName();
	}

	public String getInfo() {
		if (!isOpen())
			return getName();
		return getName() + ": " + recordCount + " traces of " + header.sampleCount + " samples";
	}

	// the file's bytes, read-only (the records start at TableHeader.FILE_HEADER_SIZE)
	public ByteBuffer getData() throws java.io.IOException {
		// The mapping stays usable after the file is closed. Its byte order comes from the header,
		// so the file must be open.
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			return file.getChannel().map(java.nio.channels.FileChannel.MapMode.READ_ONLY, 0, file.length())
					.order(header.byteOrder);
		}
	}

	// header-field settings: when they hold the "segy" layout, read() takes the trace-header
	// fields from it instead of the standard ones
	protected Config config;

	public void setConfig(Config config) {
		this.config = config;
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}

	// Reads the traces at records[0 .. count-1] into [target] as records: the trace header's
	// positions go into columns of the "trace" group, the samples into the record's series
	// (when withSamples). Unless append, what target held goes first.
	public void read(DataSet target, int[] records, int count, boolean append, boolean withSamples) throws Exception {
		if (!append)
			target.reset(false);
		RecordSchema schema = target.getSchema();
		String[] names = { "seq", "ffid", "channel", "cdp", "offset", "sx", "sy", "gx", "gy" };
		int[] at = { 0, 8, 12, 20, 36, 72, 76, 80, 84 };
		int[] widths = { 4, 4, 4, 4, 4, 4, 4, 4, 4 };
		// Configured fields give 1-based byte positions, hence the minus one below. Width 1 reads
		// a byte, width 2 a short, and any other width a 4-byte int.
		if (config != null && !config.getSettings(DataModel.KEY).isEmpty()) {
			java.util.ArrayList<ColumnHeader> fields = config.getSettings(DataModel.KEY);
			names = new String[fields.size()];
			at = new int[names.length];
			widths = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = fields.get(i).name;
				at[i] = fields.get(i).index - 1;
				widths[i] = fields.get(i).width;
			}
		}
		int[] cols = new int[names.length];
		for (int i = 0; i < names.length; i++)
			cols[i] = schema.addColumn("trace", names[i], DataType.Int);
		ByteBuffer data = getData();
		// One buffer serves every record read by this call.
		float[] samples = new float[header.sampleCount];
		for (int n = 0; n < count; n++) {
			if (records[n] < 0 || records[n] >= recordCount) // past the file's end: left out
				continue;
			int p = TableHeader.FILE_HEADER_SIZE + records[n] * header.recordLength;
			Record record = target.addRecord();
			record.id = records[n];
			for (int i = 0; i < names.length; i++)
				record.getValues().set(cols[i], widths[i] == 1 ? data.get(p + at[i])
						: widths[i] == 2 ? data.getShort(p + at[i]) : data.getInt(p + at[i]));
			if (!withSamples)
				continue;
			int q = p + TableHeader.TRACE_HEADER_SIZE;
			for (int k = 0; k < samples.length; k++) {
				switch (header.formatCode) {
				case 1: samples[k] = ibmToFloat(data.getInt(q + 4 * k)); break;
				case 2: samples[k] = data.getInt(q + 4 * k); break;
				case 3: samples[k] = data.getShort(q + 2 * k); break;
				case 5: samples[k] = data.getFloat(q + 4 * k); break;
				// Any other format code is read as one signed byte per sample.
				default: samples[k] = data.get(q + k); break;
				}
			}
			record.getSeries().setValues(samples, samples.length);
			// The header interval is in microseconds, as in the SEG-Y standard. It becomes
			// milliseconds: 4000 gives a spacing of 4.0.
			record.getSeries().setSpacing(header.sampleInterval / 1000f);
		}
	}

	// an IBM System/360 single-precision float
	protected static float ibmToFloat(int bits) {
		// A zero magnitude, including a set sign bit, gives 0.
		if ((bits & 0x7fffffff) == 0)
			return 0f;
		// Layout: sign bit, 7-bit base-16 exponent biased by 64, 24-bit fraction. For example,
		// 0x41100000 gives (1/16) * 16^1 = 1.0.
		int sign = bits >>> 31;
		int exponent = (bits >>> 24) & 0x7f;
		double fraction = (bits & 0x00ffffff) / (double) 0x01000000;
		double v = fraction * Math.pow(16, exponent - 64);
		return (float) (sign == 1 ? -v : v);
	}
}
