import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Reads a JavaSeis dataset (a folder with FileProperties.xml and the float samples in TraceFile)
// and collects one frame of it as a table: one row per trace, one column per sample.
public class DataCollector {
	protected String path;
	protected long[] lengths = new long[0];
	protected ByteOrder order = ByteOrder.BIG_ENDIAN;
	protected boolean loaded;
	protected DataTable rows = new DataTable();

	// reads the dataset's properties (axis lengths, byte order) unless it is already loaded
	public void load(String path) throws Exception {
		// A path already loaded is not reread. After a failed or missing read, loaded stays false,
		// so the next call tries again.
		if (path != null && path.equals(this.path) && loaded)
			return;
		this.path = path;
		loaded = false;
		File props = new File(path, "FileProperties.xml");
		if (!props.isFile())
			return;
		String xml = new String(Files.readAllBytes(props.toPath()), "UTF-8");
		// Without AxisLengths the text is empty, and parseLong throws NumberFormatException.
		String[] axes = parameter(xml, "AxisLengths").trim().split("\\s+");
		lengths = new long[axes.length];
		for (int i = 0; i < axes.length; i++)
			lengths[i] = Long.parseLong(axes[i]);
		// Any other value, including a missing one, means big-endian.
		order = parameter(xml, "ByteOrder").trim().equals("LITTLE_ENDIAN") ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
		loaded = true;
	}

	protected static String parameter(String xml, String name) {
		// Only the first matching par element counts, and its value ends at the first '<'.
		Matcher m = Pattern.compile("<par name=\"" + name + "\"[^>]*>([^<]*)</par>").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	public boolean isLoaded() {
		return loaded;
	}

	// the length of axis n (0: samples, 1: traces, 2: frames, 3: volumes, 4: hypercubes); 1 when there is no such axis
	public int getAxisLength(int n) {
		return n < lengths.length ? (int) lengths[n] : 1;
	}

	public int getDimensionCount() {
		return lengths.length;
	}

	// collects the frame at the given frame, volume and hypercube indices (no choice = the first)
	public void select(int frame, int volume, int hypercube) throws Exception {
		int samples = getAxisLength(0), traces = getAxisLength(1);
		// Frames vary fastest, then volumes, then hypercubes, and negative indices count as 0.
		// Example: with 10 frames and 4 volumes, frame 3, volume 2, hypercube 1 gives index 3 + 10
		// * (2 + 4) = 63.
		long index = Math.max(0, frame) + getAxisLength(2) * (Math.max(0, volume) + (long) getAxisLength(3) * Math.max(0, hypercube));
		rows = new DataTable(new File(path).getName());
		rows.addColumn("Trace", DataType.Int);
		for (int s = 0; s < samples; s++)
			rows.addColumn("S" + (s + 1), DataType.Float);
		// One frame is samples x traces floats of 4 bytes each, sized in int arithmetic.
		byte[] bytes = new byte[samples * traces * 4];
		try (RandomAccessFile in = new RandomAccessFile(new File(path, "TraceFile"), "r")) {
			// The byte offset is the frame index times the frame size. readFully throws
			// EOFException when the file ends first.
			in.seek(index * bytes.length);
			in.readFully(bytes);
		}
		ByteBuffer data = ByteBuffer.wrap(bytes).order(order);
		// Samples are trace-major: each trace's samples are contiguous.
		for (int t = 0; t < traces; t++) {
			int row = rows.addRow();
			// Column 0 holds the 1-based trace number, and sample s goes to column s + 1.
			rows.setValue(row, 0, t + 1);
			for (int s = 0; s < samples; s++)
				rows.setValue(row, s + 1, data.getFloat());
		}
	}

	public DataTable getRows() {
		return rows;
	}
}
