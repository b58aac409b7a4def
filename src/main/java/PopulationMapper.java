/**
 * PopulationMapper fills derived coordinate and direction columns
 * of a dataset's records.
 */
public class PopulationMapper {

	/**
	 * Names and groups used as schema keys. Every column that these methods add uses the group at
	 * index 0.
	 */
	private static final String[] lookupStrings;
	static {
		String[] t = new String[12];
		t[0] = decode("\000^7Kz");
		t[1] = decode("-");
		t[2] = decode("=H");
		t[3] = decode(",");
		t[4] = decode("\006I5Mv\"I$");
		t[5] = decode("&I5Mv\"I$a{");
		t[6] = decode("\007C#Z|1");
		t[7] = decode("7Y$^z");
		t[8] = decode("'C#Z|1e2");
		t[9] = decode("0E$M| E9F");
		t[10] = decode("3^?LG");
		t[11] = decode("3^?LF");
		lookupStrings = t;
	}

	// reverses the XOR mask applied to the stored constants
	private static String decode(String s) {
		// The key cycles through five values by character position. Interning lets equal results
		// share one instance.
		char[] t_c = s.toCharArray();
		for(int i=0; i < t_c.length; i++) {
			int key;
			switch(i % 5) {
			case 0: key = 84; break;
			case 1: key = 44; break;
			case 2: key = 86; break;
			case 3: key = 40; break;
			default: key = 31; break;
			}
			t_c[i] = (char)(t_c[i] ^ key);
		}
		return (new String(t_c)).intern();
	}

	/**
	 * Applies the appropriate auto-mapping strategy based on the
	 * current application context
	 * @param dataSet dataset to be mapped
	 * @return true if successful, false otherwise
	 */
	public static boolean applyAutoMapping(DataSet dataSet){
		try {
			// Which strategy runs depends only on the context's linear flag.
			if (AppContext2.getInstance().isLinear()) {
				return applyLinearMapping(dataSet);
			} else {
				return applyVectorMapping(dataSet);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}


	// Looks up both coordinates of each record in the context's dataset by the record's id column.
	public static boolean applyLinearMapping(DataSet ds){
		try {
			AppContext2 ctx = AppContext2.getInstance();
			if(ds == null)
				return false;

			// Without the id column the method returns false before any column is added.
			if(!ds.getSchema().hasColumn(lookupStrings[0], lookupStrings[2]))
				return false;

			int hCol = ds.getSchema().addColumn(lookupStrings[0], lookupStrings[3], DataType.Double);
			int wCol = ds.getSchema().addColumn(lookupStrings[0], lookupStrings[1], DataType.Double);

			int gidCol = ds.getSchema().getColumnIndex(lookupStrings[0], lookupStrings[2]);

			Dataset metadata = ctx.getDataset();

			// Each record's id selects a value and a weight from the context dataset, and these
			// are written into the two new columns.
			for(int i=0; i<ds.size(); i++){
				Record r = ds.getRecord(i);
				int gid = r.getValues().getInt(gidCol);

				double h = metadata.getValue(gid);
				double w = metadata.getWeight(gid);

				r.getValues().set(hCol, h);
				r.getValues().set(wCol, w);
			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}


	// Computes both coordinates of each record from its two source columns via the plot state.
	public static boolean applyVectorMapping(DataSet ds){
		try {
			AppContext2 ctx = AppContext2.getInstance();
			if(ds == null)
				return false;

			// Both source columns are required. If either is missing, the method returns false
			// with the schema unchanged.
			if(!ds.getSchema().hasColumn(lookupStrings[0], lookupStrings[10]))
				return false;

			if(!ds.getSchema().hasColumn(lookupStrings[0], lookupStrings[11]))
				return false;

			// Here wCol takes the name at index 3 and hCol the name at index 1. applyLinearMapping
			// pairs the same two names the other way round.
			int wCol = ds.getSchema().addColumn(lookupStrings[0], lookupStrings[3], DataType.Double);
			int hCol = ds.getSchema().addColumn(lookupStrings[0], lookupStrings[1], DataType.Double);

			int ghost_v_col = ds.getSchema().getColumnIndex(lookupStrings[0], lookupStrings[10]);
			int ghost_h_col = ds.getSchema().getColumnIndex(lookupStrings[0],lookupStrings[11]);

			PlotState ctx_plot = ctx.getPlotState();

			for(int i=0; i<ds.size(); i++){
				Record r = ds.getRecord(i);

				// Both source values are read as ints and passed, in the same order, to each
				// projection.
				int ghost_v = r.getValues().getInt(ghost_v_col);
				int ghost_h = r.getValues().getInt(ghost_h_col);

				

				double w = ctx_plot.projectX(ghost_v, ghost_h);
				double h = ctx_plot.projectY(ghost_v, ghost_h);

				r.getValues().set(wCol, w);
				r.getValues().set(hCol, h);

			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	/**
	 * Fills a direction column and the record direction flag for each record. Each comes from the
	 * sign of the product of two source columns, and that sign flips for records on a curve. When
	 * lock is set, the two source columns are first refilled from the primary and secondary
	 * tables.
	 */
	public static void applyDirection(DataSet ds, boolean lock) throws Exception{
		try {

			AppContext2 ctx = AppContext2.getInstance();
			// With the context disabled, the method returns without adding any column.
			if(!ctx.isEnabled())
				return;

			if(ds == null)
				return;

			int vCol, hCol, dirCol, d2Col;

			if(!ds.getSchema().hasColumn(lookupStrings[6], lookupStrings[9]))
				return;

			if(!ds.getSchema().hasColumn(lookupStrings[4], lookupStrings[9]))
				return;

			vCol = ds.getSchema().getColumnIndex(lookupStrings[6], lookupStrings[9]);
			hCol = ds.getSchema().getColumnIndex(lookupStrings[4], lookupStrings[9]);
			// The negative value marks the optional curve column as absent; the loop below tests
			// d2Col >= 0.
			d2Col = -9999;

			if (ds.getSchema().hasColumn(lookupStrings[0], lookupStrings[7]))

				d2Col = ds.getSchema().getColumnIndex(lookupStrings[0], lookupStrings[7]);

			// The output column is added before any record is written, so every record gets a
			// value.
			dirCol = ds.getSchema().addColumn(lookupStrings[0], lookupStrings[9], DataType.Float);

			// The refresh has to come first so that the sign pass reads the table values, not the
			// old record values.
			if(lock){
				DataTable tableA = ctx.getPrimaryTable();
				ColumnIndex columnIndexA = ctx.getPrimaryIndex();
				int locusIndexA = ds.getSchema().getColumnIndex(lookupStrings[6], lookupStrings[8]);
				int outColumnA = tableA.getColumnIndex(lookupStrings[9]);

				DataTable tableB = ctx.getSecondaryTable();
				ColumnIndex columnIndexB = ctx.getSecondaryIndex();
				int locusIndexB = ds.getSchema().getColumnIndex(lookupStrings[4], lookupStrings[5]);
				int outColumnB = tableB.getColumnIndex(lookupStrings[9]);

				for(int i=0; i<ds.size(); i++){
					Record r = ds.getRecord(i);

					int index = r.getValues().getInt(locusIndexA);
					// The index maps the record's locus id to a table row.
					int sourceIndex = columnIndexA.get(index);
					double outvalA = tableA.getDouble(sourceIndex, outColumnA);

					r.getValues().set(vCol, outvalA);

					int index2 = r.getValues().getInt(locusIndexB);
					int sourceIndex2 = columnIndexB.get(index2);
					double outvalB = tableB.getDouble(sourceIndex2, outColumnB);

					r.getValues().set(hCol, outvalB);

				}
			}

			for(int i=0; i<ds.size(); i++){
				Record r = ds.getRecord(i);
				// Stays 1 unless the optional column exists and the record is on the curve.
				int h = 1;

				if(d2Col >= 0)

					if(CurveSolver.isOnCurve(r, d2Col, 1))

						h = -1;

				// For example, values 3 and -2 with h = 1 give -6 and direction -1. On the curve
				// they give 6 and direction 1. A product of zero also gives -1, because only a
				// strictly positive product counts as 1.
				int de = r.getValues().getInt(vCol) * r.getValues().getInt(hCol) * h;

				if(de > 0)

					r.getFlags().setDirection(1);

				else

					r.getFlags().setDirection(-1);

				// Stores the signed product itself, not just its sign.
				r.getValues().set(dirCol, (double) de);

			}

		} catch (Exception ex) {

			// Unlike the mapping methods, this one logs and then rethrows. Records finished before
			// the failure keep their new values.
			ErrorLogger.log(ex);

			throw (ex);
		}
	}
}
