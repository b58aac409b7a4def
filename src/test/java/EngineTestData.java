// Test data for the engine tests: small tables made the way the program's data tables are,
// put into AppContext2 as the current data.
class EngineTestData {

	// a current data table with the given columns (all Float) and rows; also the primary table
	static DataTable2 table(String[] columns, double[][] rows) throws Exception {
		DataTable template = new DataTable("t");
		for (String c : columns)
			template.addColumn(c, DataType.Float);
		// Each table gets its own temporary folder, so tests never share table files.
		String folder = java.nio.file.Files.createTempDirectory("engine").toString();
		DataTable2 table = new DataTable2(folder, "points", template, 100);
		fill(table, rows);
		AppContext2.getInstance().setTable(table);
		AppContext2.getInstance().setPrimaryTable(table);
		return table;
	}

	static DataTable plain(String name, String[] columns, double[][] rows) {
		DataTable table = new DataTable(name);
		for (String c : columns)
			table.addColumn(c, DataType.Float);
		fill(table, rows);
		return table;
	}

	static void fill(DataTable table, double[][] rows) {
		for (double[] row : rows) {
			int r = table.addRow();
			// Value c of a row goes into column c, narrowed to float to match the Float columns.
			for (int c = 0; c < row.length; c++)
				table.setValue(r, c, (float) row[c]);
		}
	}
}
