import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// The shared model of the trace-header import pages: the chosen trace files (selection),
// the header-field layout (config, format key "segy"), the detection options, the
// period (a RegionLabel) and the data file (record). run() adds each selected file's trace headers,
// read with that layout, to the record's rows and saves it.
public class DataModel {
	public static int state, flowControl, branchFlag, stopFlag;
	public static final String KEY = "segy";

	public DataFile record = new DataFile();
	public Config config = new Config();
	// the trace-header format of config's KEY fields (ReportPanel)
	public HeaderFormat headerFormat = new HeaderFormat(config);
	public List<String> selection = new ArrayList<String>();
	// the period the import is for (PeriodSelectorPanel)
	public RegionLabel period = new RegionLabel();

	// detection options (OptionsPanel)
	public String mode = "split";
	public boolean enabled, limitEnabled, gateEnabled, secondaryEnabled, extraEnabled;
	public int gateValue = 2;
	public float cutoff = 2000, ratio = 4, lowLimit = 0, highLimit = 20000, release = 200, band = 5000, extraValueA = 100,
			extraValueB = 10;

	public DataModel() {
		// the usual SEG-Y trace-header places (1-based bytes 1, 181, 185, 109, 111, 115)
		config.addSetting(KEY, "Trace", DataType.Int, DataType.Int, 0, OptionFlag.None, 1);
		config.addSetting(KEY, "X", DataType.Int, DataType.Int, 180, OptionFlag.CoordScalar, 1);
		config.addSetting(KEY, "Y", DataType.Int, DataType.Int, 184, OptionFlag.CoordScalar, 1);
		config.addSetting(KEY, "Start", DataType.Short, DataType.Short, 108, OptionFlag.None, 1);
		config.addSetting(KEY, "End", DataType.Short, DataType.Short, 110, OptionFlag.None, 1);
	}

	// the value of one header field of the trace header in `buffer` at `offset`
	public static double decode(ColumnHeader h, ByteBuffer buffer, int offset) {
		int p = offset + h.index;
		double v;
		if (h.type == DataType.Short)
			v = buffer.getShort(p);
		else if (h.type == DataType.Float)
			v = buffer.getFloat(p);
		else
			v = buffer.getInt(p);
		// A CoordScalar width below zero divides by its magnitude and one above zero multiplies,
		// so a width of -100 turns 123456 into 1234.56. A width of zero leaves the value as read,
		// and FactorDivide behaves the same way with zero.
		if (h.byteOrder == OptionFlag.CoordScalar && h.width != 0)
			v = h.width < 0 ? v / -h.width : v * h.width;
		else if (h.byteOrder == OptionFlag.FactorDivide && h.width != 0)
			v = v / h.width;
		// The field scale is applied last, after any scalar or divisor.
		return v * h.scale;
	}

	// adds the trace headers of the selected files to the record and saves it;
	// returns the record's row count
	public int run() throws Exception {
		// Only enabled fields become columns, and columns[k] always belongs to fields.get(k).
		ArrayList<ColumnHeader> fields = new ArrayList<ColumnHeader>();
		for (ColumnHeader h : config.getSettings(KEY))
			if (h.enabled)
				fields.add(h);
		int[] columns = new int[fields.size()];
		for (int k = 0; k < columns.length; k++)
			columns[k] = record.addColumn(fields.get(k).name, DataType.Double);
		for (String name : selection) {
			Candidate candidate = new Candidate();
			// A file that fails to open is skipped silently and adds no rows.
			if (!candidate.open(name))
				continue;
			TableHeader header = candidate.getHeader();
			try (RandomAccessFile file = new RandomAccessFile(name, "r")) {
				byte[] bytes = new byte[TableHeader.TRACE_HEADER_SIZE];
				// The byte order comes from each file's own header, so one buffer per file decodes
				// all of its traces.
				ByteBuffer buffer = ByteBuffer.wrap(bytes).order(header.byteOrder);
				for (int i = 0; i < candidate.getRecordCount(); i++) {
					// Trace i starts past the file header, i record lengths in, and the long cast
					// keeps large files from overflowing int.
					file.seek(TableHeader.FILE_HEADER_SIZE + (long) i * header.recordLength);
					file.readFully(bytes);
					int row = record.addRow();
					for (int k = 0; k < fields.size(); k++)
						record.setValue(row, columns[k], decode(fields.get(k), buffer, 0));
				}
			}
		}
		record.save();
		return record.getRowCount();
	}

	// the record's rows as a data set: one record per trace, one "header" column per field
	public DataSet toDataSet() {
		DataSet data = new DataSet();
		for (int c = 0; c < record.getColumnCount(); c++)
			data.getSchema().addColumn("header", record.getColumnName(c), DataType.Double);
		for (int r = 0; r < record.getRowCount(); r++) {
			Record item = data.addRecord();
			for (int c = 0; c < record.getColumnCount(); c++)
				item.getValues().set(c, record.getDouble(r, c));
		}
		return data;
	}
}
