import java.io.DataOutputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

// Writes data sets as a trace file <name>.sgy in the project's data folder, in the SEG-Y
// layout that Candidate reads: writeHeader() starts the file (a 3600-byte file header for
// `count` IEEE-float samples `step` ms apart), and each write(set, selectedOnly) appends the
// set's records: a 240-byte trace header holding the record's values of the config's fields
// at their byte positions (big-endian), then `count` samples of the record's series.
public class SeriesWriter {
	public String name = "";
	public float step = 1;
	public int count;
	public Config config = new Config();

	public String getPath() {
		return FileUtil.combine(AppContext2.getInstance().getDataFolder(), name + ".sgy");
	}

	public void writeHeader() throws IOException {
		ByteBuffer header = ByteBuffer.allocate(TableHeader.FILE_HEADER_SIZE);
		// %-80s pads the card to at least 80 bytes; the rest of the 3200-byte text area is blanks.
		byte[] text = String.format("%-80s", "C 1 " + name).getBytes("US-ASCII");
		for (int i = 0; i < 3200; i++)
			header.put(i, (byte) ' ');
		header.position(0);
		header.put(text);
		// The sample interval in microseconds; step 2 ms writes 2000. The short limits step to
		// about 32.7 ms.
		header.putShort(3216, (short) Math.round(step * 1000));
		header.putShort(3220, (short) count);
		// Format code 5 marks the samples as 4-byte IEEE floats.
		header.putShort(3224, (short) 5);
		try (FileOutputStream out = new FileOutputStream(getPath())) {
			out.write(header.array());
		}
	}

	public void write(DataSet set, boolean selectedOnly) throws IOException {
		// Opens in append mode, so writeHeader must create the file first or the traces lack a
		// file header.
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getPath(), true)))) {
			float[] samples = new float[count];
			for (int n = 0; n < set.size(); n++) {
				Record record = set.getRecord(n);
				if (selectedOnly && !record.selected)
					continue;
				ByteBuffer header = ByteBuffer.allocate(TableHeader.TRACE_HEADER_SIZE);
				header.putShort(114, (short) count);
				header.putShort(116, (short) Math.round(step * 1000));
				for (Map.Entry<String, ArrayList<ColumnHeader>> group : config.settings.entrySet()) {
					for (ColumnHeader field : group.getValue()) {
						int column = set.getSchema().getColumnIndex(group.getKey(), field.name);
						// A field whose column the set lacks stays zero in the trace header.
						if (column < 0)
							continue;
						double value = record.getValues().getDouble(column);
						if (field.type == DataType.Float)
							header.putFloat(field.index, (float) value);
						else if (field.type == DataType.Short)
							header.putShort(field.index, (short) value);
						else
							header.putInt(field.index, (int) Math.round(value));
					}
				}
				out.write(header.array());
				java.util.Arrays.fill(samples, 0f);
				DataSeries2 series = record.getSeries();
				float[] values = new float[series.getLength()];
				series.copyTo(values);
				// Longer series are cut and shorter ones padded with zeros, so every trace has
				// exactly count samples.
				System.arraycopy(values, 0, samples, 0, Math.min(values.length, count));
				for (float v : samples)
					out.writeFloat(v);
			}
		}
	}
}
