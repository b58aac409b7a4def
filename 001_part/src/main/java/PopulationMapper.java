/**
 * PopulationMapper fills derived coordinate and direction columns
 * of a dataset's records.
 */
public class PopulationMapper {

	private static final String[] lookupStrings;
	static {
		String[] t = new String[12];
		t[0] = decode("");
		t[1] = decode("");
		t[2] = decode("");
		t[3] = decode("");
		t[4] = decode("");
		t[5] = decode("");
		t[6] = decode("");
		t[7] = decode("");
		t[8] = decode("");
		t[9] = decode("");
		t[10] = decode("");
		t[11] = decode("");
		lookupStrings = t;
	}

	// reverses the XOR mask applied to the stored constants
	private static String decode(String s) {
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

			if(!ds.getHeader().hasColumn(lookupStrings[0], lookupStrings[2]))
				return false;

			int hCol = ds.getHeader().addColumn(lookupStrings[0], lookupStrings[3], DataType.Double);
			int wCol = ds.getHeader().addColumn(lookupStrings[0], lookupStrings[1], DataType.Double);

			int gidCol = ds.getHeader().indexOf(lookupStrings[0], lookupStrings[2]);

			Dataset metadata = ctx.getDataset();

			for(int i=0; i<ds.size(); i++){
				Record r = ds.getRecord(i);
				int gid = r.getValues().readInt(gidCol);

				double h = metadata.getValue(gid);
				double w = metadata.getWeight(gid);

				r.getValues().setValue(hCol, h);
				r.getValues().setValue(wCol, w);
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

			if(!ds.getHeader().hasColumn(lookupStrings[0], lookupStrings[10]))
				return false;

			if(!ds.getHeader().hasColumn(lookupStrings[0], lookupStrings[11]))
				return false;

			int wCol = ds.getHeader().addColumn(lookupStrings[0], lookupStrings[3], DataType.Double);
			int hCol = ds.getHeader().addColumn(lookupStrings[0], lookupStrings[1], DataType.Double);

			int ghost_v_col = ds.getHeader().indexOf(lookupStrings[0], lookupStrings[10]);
			int ghost_h_col = ds.getHeader().indexOf(lookupStrings[0],lookupStrings[11]);

			PlotState ctx_plot = ctx.getPlotState();

			for(int i=0; i<ds.size(); i++){
				Record r = ds.getRecord(i);

				int ghost_v = r.getValues().readInt(ghost_v_col);
				int ghost_h = r.getValues().readInt(ghost_h_col);

				ctx_plot.compute(ghost_v, ghost_h);

				double w = ctx_plot.firstResult;
				double h = ctx_plot.secondResult;

				r.getValues().setValue(wCol, w);
				r.getValues().setValue(hCol, h);

			}
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public static void applyDirection(DataSet ds, boolean lock) throws Exception{
		try {

			AppContext2 ctx = AppContext2.getInstance();
			if(!ctx.isEnabled())
				return;

			if(ds == null)
				return;

			int vCol, hCol, dirCol, d2Col;

			if(!ds.getHeader().hasColumn(lookupStrings[6], lookupStrings[9]))
				return;

			if(!ds.getHeader().hasColumn(lookupStrings[4], lookupStrings[9]))
				return;

			vCol = ds.getHeader().indexOf(lookupStrings[6], lookupStrings[9]);
			hCol = ds.getHeader().indexOf(lookupStrings[4], lookupStrings[9]);
			d2Col = -9999;

			if (ds.getHeader().hasColumn(lookupStrings[0], lookupStrings[7]))

				d2Col = ds.getHeader().indexOf(lookupStrings[0], lookupStrings[7]);

			dirCol = ds.getHeader().addColumn(lookupStrings[0], lookupStrings[9], DataType.Float);

			if(lock){
				DataTable tableA = ctx.getTableA();
				ColumnIndex columnIndexA = ctx.getIndexA();
				int locusIndexA = ds.getHeader().indexOf(lookupStrings[6], lookupStrings[8]);
				int outColumnA = tableA.columnOf(lookupStrings[9]);

				DataTable tableB = ctx.getTableB();
				ColumnIndex columnIndexB = ctx.getIndexB();
				int locusIndexB = ds.getHeader().indexOf(lookupStrings[4], lookupStrings[5]);
				int outColumnB = tableB.columnOf(lookupStrings[9]);

				for(int i=0; i<ds.size(); i++){
					Record r = ds.getRecord(i);

					int index = r.getValues().readInt(locusIndexA);
					int sourceIndex = columnIndexA.map(index);
					double outvalA = tableA.value(sourceIndex, outColumnA);

					r.getValues().setValue(vCol, outvalA);

					int index2 = r.getValues().readInt(locusIndexB);
					int sourceIndex2 = columnIndexB.map(index2);
					double outvalB = tableB.value(sourceIndex2, outColumnB);

					r.getValues().setValue(hCol, outvalB);

				}
			}

			for(int i=0; i<ds.size(); i++){
				Record r = ds.getRecord(i);
				int h = 1;

				if(d2Col >= 0)

					if(CurveSolver.isOnCurve(r, d2Col, 1))

						h = -1;

				int de = r.getValues().readInt(vCol) * r.getValues().readInt(hCol) * h;

				if(de > 0)

					r.getFlags().setDirection(1);

				else

					r.getFlags().setDirection(-1);

				r.getValues().setValue(dirCol, (double) de);

			}

		} catch (Exception ex) {

			ErrorLogger.log(ex);

			throw (ex);
		}
	}
}
