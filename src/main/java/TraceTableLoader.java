/*
 * Import task that asks for a name, reads the matching comma-separated file from the data folder
 * and rebuilds the trace table from it. The header line sets the column names and types, and each
 * following line becomes a row. Rows collect in an in-memory grid and move into the on-disk table
 * in batches. The rebuild runs between beginUpdate and endUpdate on the application context, and a
 * reload event is posted once it succeeds.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceTableLoader extends Task2 {

	private final static String[] strings;

	public TraceTableLoader() {
		active = true;
		title = strings[14];
		modal = false;
		capacity = 512;
	}

	@Override
	protected void init() {
	}

	@Override
	public boolean execute(StatusSink reporter) {
		// A nonzero LoopControl.breakFlag makes each loop stop after its first pass.
		int breakFlag = LoopControl.breakFlag;
		// Records whether beginUpdate has run, so the catch block ends the update only when one is
		// open.
		boolean updating = false;
		try {
			String filename = Dialogs.prompt(strings[13], strings[3]);
			AppContext2 appcontext = AppContext2.getInstance();
			String traceFilename = FileUtil.combine(appcontext.getDataFolder(), strings[11]) + "/"
					+ filename + strings[1];
			// A missing file fails before any update starts, leaving the old table in place.
			if (!FileUtil.exists(traceFilename)) {
				errorMessage = strings[4];
				return false;
			}

			reporter.setStatus(strings[5]);

			BufferedReader br = new BufferedReader(
					new FileReader(traceFilename));
			String header = br.readLine();
			// An empty file also fails early, but with a dialog instead of errorMessage.
			if (header == null) {
				br.close();
				JOptionPane.showMessageDialog(null,
						strings[12], strings[0], JOptionPane.ERROR_MESSAGE);
				return false;
			}

			String traceTableTableName = appcontext.getDataFolder() + "/"
					+ strings[7];
			appcontext.beginUpdate();
			updating = true;
			// The old table is deleted only after the header has been read successfully.
			FileUtil.delete(traceTableTableName);
			traceTableTableName = FileUtil.combine(appcontext.getDataFolder(),
					strings[7]);

			DataTable db = new DefaultGridModel();

			db.setName(strings[3]);

			ArrayList<String> parts = NameUtil.split(header, true);
			DataType[] colDataTypes = new DataType[parts.size()];
			int dbi = 0;
			for (String colName0 : parts) {
				// Columns default to Float. A matching suffix sets Double, Float or Int, and the
				// last two characters of the name are dropped.
				DataType dt = DataType.Float;
				String colName = colName0;

				if (colName0.endsWith(strings[10])) {
					dt = DataType.Double;
					colName = colName0.substring(0, colName0.length() - 2);
				}

				if (colName0.endsWith(strings[8])) {
					dt = DataType.Float;
					colName = colName0.substring(0, colName0.length() - 2);
				}
				if (colName0.endsWith(strings[9])) {
					dt = DataType.Int;
					colName = colName0.substring(0, colName0.length() - 2);
				}

				db.addColumn(colName, dt);
				colDataTypes[dbi++] = dt;
				if (breakFlag != 0) {
					break;
				}
			}
			DataTable2 db2 = new DataTable2(
					traceTableTableName, strings[3], db,
					8);
			String buf = br.readLine();
			int pass = 0;
			while (buf != null) {
				ArrayList<String> p = NameUtil.split(buf, ',');
				int row = db.addRow();
				int i = 0;
				while (i < p.size()) {
					String value = p.get(i);
					// Empty or null cells still get a value, strings[2], so every field up to the
					// line's last one is written.
					if ((value != null) && (!value.isEmpty())) {
						db.setValue(row, i, value);
					} else {
						db.setValue(row, i, strings[2]);
					}
					if (breakFlag != 0) {
						break;
					}
					i++;
				}
				buf = br.readLine();
				// Every 1000 rows the grid is appended to db2 and cleared, which bounds memory for
				// large files; the leftover rows are flushed after the loop.
				if (db.getRowCount() >= 1000) {
					db2.append(db);
					db.clear(false);
				}

				// The status line shows the running line count every 10000 lines.
				if (++pass % 10000 == 0) {
					reporter.setStatus(strings[6]
							+ Integer.toString(pass));
				}
				if (breakFlag != 0) {
					break;
				}
			}
			if (db.getRowCount() >= 1) {
				db2.append(db);
				db.clear(false);
			}
			db2.close((Logger) null);
			br.close();
			appcontext.endUpdate();
			updating = false;
			// The reload event is posted only after the table is closed and the update has ended.
			EventBus.post(EventType.TraceTableReloaded, null, null);
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			if (updating)
				AppContext2.getInstance().endUpdate();
			errorMessage = ex.getMessage();
			// Unlike the early exits, an exception also sets failed.
			failed = true;
			return false;
		}
	}

	// decodes the XOR-encoded string table
	static {
		// Runs once at class load, so the table is filled before the constructor reads strings[14]
		// as the title.
		String[] s = { ",T\026;x\024I\026<=@O\026=4\005", "NX\004)", "M\002Nfa", "\024Z\0253=", "&R\033:x\016T\003\u007f>\017N\031;", "2^\026;1\016\\W+0\005\033\02164\005", "2T\000,x\022^\026;b@", "\024I\026<=\023", "Z]", "ZR", "Z_", "\005C\0070*\024", "4S\022\u007f>\011W\022\u007f1\023\033\0222(\024B",
				".Z\032:x\017]W+0\005\033\003>:\014^W+7@W\030><", ",T\026;x\024I\026<=@O\026=4\005" };
		for (int n = 0; n < s.length; n++) {
			char[] d = s[n].toCharArray();
			for (int i = 0; i < d.length; i++) {
				if (i % 5 == 0) {
					d[i] = ((char) (d[i] ^ 0x60));
				} else if (i % 5 == 1) {
					d[i] = ((char) (d[i] ^ 0x3B));
				} else if (i % 5 == 2) {
					d[i] = ((char) (d[i] ^ 0x77));
				} else if (i % 5 == 3) {
					d[i] = ((char) (d[i] ^ 0x5F));
				} else {
					d[i] = ((char) (d[i] ^ 0x58));
				}
			}
			s[n] = new String(d).intern();
		}
		strings = s;
	}
}
