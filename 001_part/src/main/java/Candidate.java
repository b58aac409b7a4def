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

	public boolean open(String path) {
		this.path = path;
		header = null;
		recordCount = 0;
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			if (file.length() < TableHeader.FILE_HEADER_SIZE)
				return false;
			byte[] bytes = new byte[TableHeader.FILE_HEADER_SIZE];
			file.readFully(bytes);
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			TableHeader h = new TableHeader();
			for (ByteOrder order : new ByteOrder[] { ByteOrder.BIG_ENDIAN, ByteOrder.LITTLE_ENDIAN }) {
				buffer.order(order);
				int format = buffer.getShort(3224);
				if (TableHeader.sampleSize(format) > 0) {
					h.byteOrder = order;
					h.formatCode = format;
					h.sampleInterval = buffer.getShort(3216);
					h.sampleCount = buffer.getShort(3220) & 0xffff;
					break;
				}
			}
			if (h.formatCode == 0)
				return false;
			h.recordLength = TableHeader.TRACE_HEADER_SIZE + h.sampleCount * TableHeader.sampleSize(h.formatCode);
			header = h;
			recordCount = (int) ((file.length() - TableHeader.FILE_HEADER_SIZE) / h.recordLength);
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

	public ChangeNotifier getNotifier() {
		return notifier;
	}
}
