// The coordinates of the rows of the current data table: the table holding them (row for row)
// and its x, y and depth columns. use() points it at a table with columns x, y and depth.
public class Geometry {
	public static DataTable2 coordTable;
	public static int xCol, yCol, depthCol;

	/**
	 * Replaces the coordinate table for every caller at once. The three indices are looked up in
	 * this table, so they are valid only for it.
	 */
	public static void use(DataTable2 table) {
		coordTable = table;
		xCol = table.getColumnIndex("x");
		yCol = table.getColumnIndex("y");
		depthCol = table.getColumnIndex("depth");
	}
}
