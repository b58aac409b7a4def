// The Engines menu: one item per computing class that nothing else in the window runs; each item
// creates the engine on the program's current data (AppContext2) and shows its result in a table.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The object listens to every item itself, and actionPerformed tells the items apart only by
 * comparing the event source with these fields, so each item must be stored in its field when it
 * is made.
 */
public class EngineMenu implements ActionListener {
	protected JMenu menu = new JMenu("Engines");
	/**
	 * These references serve only for identity checks in actionPerformed; a field that stays null
	 * matches no event.
	 */
	protected JMenuItem outlierItem, ruleItem, fillItem, surfaceItem, limitItem, weightedItem, polarItem, rangeItem,
			calibrationItem, resultsItem, rsaItem, butterworthItem, histogramItem, encodeItem, bucketItem, treeItem, cellsItem, zoneItem, periodItem, mapItem;

	/**
	 * The menu goes onto the bar before any item is added, and the items appear in call order,
	 * split by separators into three groups; an exception is logged, and the items already added
	 * stay in the menu.
	 */
	public EngineMenu(JMenuBar bar) {
		try {
			bar.add(menu);
			outlierItem = addItem("Reject outliers...");
			ruleItem = addItem("Copy a column by rule...");
			fillItem = addItem("Fill a column from the secondary table...");
			surfaceItem = addItem("Threshold surface column...");
			limitItem = addItem("Limit columns");
			periodItem = addItem("Period columns (timeline)");
			mapItem = addItem("Map positions and directions");
			histogramItem = addItem("Histogram grid...");
			bucketItem = addItem("Buckets along x...");
			menu.addSeparator();
			weightedItem = addItem("Weighted grid...");
			polarItem = addItem("Polar grid...");
			rangeItem = addItem("Range windows...");
			resultsItem = addItem("Value classes table");
			cellsItem = addItem("Points per grid cell");
			encodeItem = addItem("Encode source positions");
			calibrationItem = addItem("Calibration table...");
			treeItem = addItem("Catalog tree...");
			menu.addSeparator();
			butterworthItem = addItem("Butterworth gain...");
			rsaItem = addItem("RSA key check...");
			zoneItem = addItem("Check a region label...");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Appends a new item at the end of the menu and registers this object as its listener, so the
	 * call order in the constructor is the order on screen.
	 */
	protected JMenuItem addItem(String text) {
		JMenuItem menuItem = new JMenuItem(text);
		menu.add(menuItem);
		menuItem.addActionListener(this);
		return menuItem;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// An exception from any branch, such as a number that does not parse or an answer with too
		// few comma-separated parts, lands in the catch at the end, where it is logged and shown
		// as "Failed: ...".
		try {
			Object source = event.getSource();
			// Fetched once and shared by the branches that read the current tables, folder or
			// grid.
			AppContext2 data = AppContext2.getInstance();
			if (source == butterworthItem) {
				// ask returns null on cancel, which ends the branch; the answer is split on commas
				// and trimmed, so "50, 4" gives cutoff 50 and order 4.
				String in = ask("Cutoff, order:", "50, 4");
				if (in == null)
					return;
				String[] p = in.split(",");
				ButterworthFilter filter = new ButterworthFilter();
				filter.setCutoff(Float.parseFloat(p[0].trim()));
				filter.setOrder(Integer.parseInt(p[1].trim()));
				StringBuilder text = new StringBuilder("Gain by frequency:\n");
				// Samples the gain at 0, 25, ... 200, nine lines in all.
				for (float f = 0; f <= 200; f += 25)
					text.append(f).append(": ").append(filter.filter(f)).append('\n');
				JOptionPane.showMessageDialog(null, text.toString());
				return;
			}
			if (source == rsaItem) {
				String in = ask("Key size in bits, message number:", "512, 12345");
				if (in == null)
					return;
				String[] p = in.split(",");
				// The first part sets the key size; the second is parsed as a BigInteger,
				// encrypted, and the cipher value is decrypted again for display.
				RsaKeys keys = new RsaKeys(Integer.parseInt(p[0].trim()));
				java.math.BigInteger m = new java.math.BigInteger(p[1].trim());
				java.math.BigInteger c = keys.encrypt(m);
				JOptionPane.showMessageDialog(null, "Encrypted: " + c + "\nDecrypted: " + keys.decrypt(c));
				return;
			}
			if (source == zoneItem) {
				// Five comma-separated fields are read in order; Placement.valueOf needs the exact
				// constant name and lies outside the inner try, so a wrong placement is reported
				// by the outer handler.
				String in = ask("Label, enabled, index, left placement (NotUsed/Inside/Outside), left value:", "left, true, 0, Inside, 25");
				if (in == null)
					return;
				String[] p = in.split(",");
				RegionLabel label = new RegionLabel();
				label.label = p[0].trim();
				label.enabled = Boolean.parseBoolean(p[1].trim());
				label.index = Integer.parseInt(p[2].trim());
				label.leftLocation = Placement.valueOf(p[3].trim());
				label.leftValue = Double.parseDouble(p[4].trim());
				// Only an exception from building the ZoneChecker is reported here as an invalid
				// label, instead of the generic failure.
				try {
					ZoneChecker zone = new ZoneChecker(label);
					JOptionPane.showMessageDialog(null, "Inside: " + zone.isInside + "\nOutside: " + zone.isOutside);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, "Not a valid label: " + e.getMessage());
				}
				return;
			}
			if (source == calibrationItem) {
				// The chooser opens in the data folder; anything but approval returns without
				// loading.
				JFileChooser chooser = new JFileChooser(data.getDataFolder());
				if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
					return;
				CalibrationTable table = new CalibrationTable();
				table.loadFromFile(chooser.getSelectedFile().getPath());
				// The status message is added to the title only when the table is not valid.
				show("Calibration " + chooser.getSelectedFile().getName() + (table.valid ? "" : ": " + table.statusMessage), table);
				return;
			}
			if (source == histogramItem) {
				// The result opens only when the panel's notifier fires with a non-null result,
				// and each such change opens another frame.
				final JobSettingsPanel panel = new JobSettingsPanel();
				panel.getNotifier().addListener(new ChangeListener2() {
					public void onChange(Object from, Object arg) {
						if (panel.getResult() != null)
							show("Histogram grid: counts per cell", gridModel(panel.getResult().getCells()));
					}
				});
				AppContext.getInstance().getDesktop().addFrame("Histogram grid", panel);
				return;
			}
			if (source == treeItem) {
				// With no catalogs the branch stops; otherwise the first name is the default
				// choice, and a cancelled choice returns null.
				Object[] names = ItemCatalog.getItems().toArray();
				if (names.length == 0) {
					JOptionPane.showMessageDialog(null, "There is no catalog yet (Dialogs > New catalog...).");
					return;
				}
				Object name = JOptionPane.showInputDialog(null, "Catalog:", "Catalog tree", JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
				if (name == null)
					return;
				// The root catalog is labelled with the chosen name and CatalogItem nodes with
				// their name field; any other node falls back to String.valueOf.
				JTree tree = new JTree(new PathTreeModel(ItemCatalog.load(name.toString()))) {
					public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
						if (value instanceof ItemCatalog)
							return name.toString();
						if (value instanceof CatalogItem)
							return ((CatalogItem) value).name;
						return String.valueOf(value);
					}
				};
				AppContext.getInstance().getDesktop().addFrame("Catalog " + name, new JScrollPane(tree));
				return;
			}
			if (source == mapItem) {
				// applyAutoMapping reports whether the mapping was done, which the title notes;
				// the direction flag is true only when both the primary and secondary tables
				// exist.
				DataSet set = data.getDataSet();
				boolean mapped = PopulationMapper.applyAutoMapping(set);
				PopulationMapper.applyDirection(set, data.getPrimaryTable() != null && data.getSecondaryTable() != null);
				show((data.isLinear() ? "Positions along the line" : "Positions from the plot grid") + (mapped ? "" : " (not mapped: no id / grid columns)"),
						new PluginMenu.RecordTableModel(set));
				return;
			}
			if (source == periodItem) {
				// Needs an engine with at least one period and both tables; the non-short-circuit
				// | makes both relax passes run even when the forward pass already changed
				// something.
				CalcEngine engine = AppContext2.getCalcEngine();
				if (engine == null || engine.getTimeline().getPeriodCount() < 1 || data.getPrimaryTable() == null || data.getSecondaryTable() == null) {
					JOptionPane.showMessageDialog(null, "Needs the primary and secondary tables and a timeline file "
							+ FileUtil.combine(data.getDataFolder(), "source.periods") + " (one \"start end\" line per period).");
					return;
				}
				engine.runAll();
				boolean changed = engine.relaxForwardAll() | engine.relaxBackwardAll();
				show("Period columns: secondary table" + (changed ? " (relaxed)" : ""), tableModel(data.getSecondaryTable()));
				show("Period columns: primary table" + (changed ? " (relaxed)" : ""), tableModel(data.getPrimaryTable()));
				return;
			}
			if (source == limitItem) {
				// Both tables are shown after the refresh; the primary table's frame is added
				// last.
				LimitCalculator.refresh();
				show("Limits: secondary table", tableModel(data.getSecondaryTable()));
				show("Limits: primary table", tableModel(data.getPrimaryTable()));
				return;
			}
			if (source == weightedItem) {
				// The x and y ranges come from the primary table before the grid is built; p[3] is
				// the cell size and p[4] the margin.
				String in = ask("x, y, value columns of the primary table, cell size, margin:", "x, y, value, 1, 0");
				if (in == null)
					return;
				String[] p = in.split(",");
				DataTable t = data.getPrimaryTable();
				AxisRange xr = range(t, p[0].trim()), yr = range(t, p[1].trim());
				WeightedGrid grid = new WeightedGrid(t, p[0].trim(), p[1].trim(), p[2].trim(), xr, yr,
						Double.parseDouble(p[3].trim()), Double.parseDouble(p[4].trim()));
				show("Weighted grid of " + p[2].trim(), gridModel(grid.meanGrid.getCells()));
				return;
			}
			// The branches above do not use the current DataTable2; every branch below does, so a
			// missing table stops here with a hint, and only the one branch whose item matches the
			// source runs.
			DataTable2 table = data.getTable();
			if (table == null) {
				JOptionPane.showMessageDialog(null, "Open a data table first (a .csv file or a project folder).");
				return;
			}
			if (source == outlierItem) {
				// The rejected count is read right after the ProgressDialog2 for the rejector is
				// made, and the cleaned table is shown.
				String column = ask("Column to clean:", "value");
				if (column == null)
					return;
				OutlierRejector rejector = new OutlierRejector(table, column.trim());
				rejector.useDeviationCheck = true;
				new ProgressDialog2(rejector, "Reject outliers");
				show(rejector.rejectedCount + " values of " + column.trim() + " rejected", tableModel(table));
			}
			if (source == ruleItem) {
				String in = ask("Source column, target column, lowest source, target below:", "value, target, 2, 10");
				if (in == null)
					return;
				String[] p = in.split(",");
				// A missing target column is added as Float and filled with -9999 before the rule
				// runs; the Rule receives p[3] before p[2], so the defaults pass 10 and then 2.
				if (!table.hasColumn(p[1].trim()))
					table.fillColumn(table.addColumn(p[1].trim(), DataType.Float), -9999);
				Rule rule = new Rule(table, p[0].trim(), p[1].trim(), false, 0, false, Float.parseFloat(p[3].trim()),
						Float.parseFloat(p[2].trim()));
				new ProgressDialog2(rule, "Copy by rule");
				show("Rule " + p[0].trim() + " -> " + p[1].trim(), tableModel(table));
			}
			if (source == fillItem) {
				String column = ask("Column to fill (from the secondary table's value at the same line and station):", "value");
				if (column == null)
					return;
				DataTable s = data.getSecondaryTable();
				// All three columns must exist in the secondary table, since getColumnIndex gives
				// a negative index for a missing one.
				int line = s.getColumnIndex("line"), station = s.getColumnIndex("station"), value = s.getColumnIndex("value");
				if (line < 0 || station < 0 || value < 0) {
					JOptionPane.showMessageDialog(null, "The secondary table needs the columns line, station and value.");
					return;
				}
				// Builds one SparseFloatMap per line value, keyed by that value, sized to the
				// whole row count and reset before its first add; each row then adds its station
				// and value to its line's map.
				Cache<SparseFloatMap> maps = new Cache<SparseFloatMap>();
				for (int r = 0; r < s.getRowCount(); r++) {
					int key = s.getInt(r, line);
					if (!maps.contains(key)) {
						SparseFloatMap map = new SparseFloatMap(key);
						map.capacity = s.getRowCount();
						map.reset();
						maps.put(map, key);
					}
					maps.get(key).add(s.getInt(r, station), s.getFloat(r, value));
				}
				ThresholdAlert alert = new ThresholdAlert(null, table, maps, column.trim());
				new ProgressDialog2(alert, "Fill from the secondary table");
				show("Filled " + column.trim(), tableModel(table));
			}
			if (source == surfaceItem) {
				String in = ask("Column tested, output column, threshold, factor:", "value, surface, 100, 1");
				if (in == null)
					return;
				String[] p = in.split(",");
				ThresholdProcessor processor = new ThresholdProcessor(table, p[0].trim(), p[1].trim(),
						Double.parseDouble(p[2].trim()), Double.parseDouble(p[3].trim()), data.createCalculator());
				new ProgressDialog2(processor, "Threshold surface");
				show("Surface column " + p[1].trim(), tableModel(table));
			}
			if (source == polarItem) {
				String in = ask("Range, radial step, angle sectors:", "1000, 100, 12");
				if (in == null)
					return;
				String[] p = in.split(",");
				// Reads range, radial step and sector count, for example 1000, 100 and 12; the
				// centre is the mean of x and y, built by adding each value divided by the row
				// count.
				PolarGrid grid = new PolarGrid(new Placeholder(), Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
						Integer.parseInt(p[2].trim()));
				int x = table.getColumnIndex("x"), y = table.getColumnIndex("y"), v = table.getColumnIndex("value");
				double cx = 0, cy = 0;
				for (int r = 0; r < table.getRowCount(); r++) {
					cx += table.getDouble(r, x) / table.getRowCount();
					cy += table.getDouble(r, y) / table.getRowCount();
				}
				for (int r = 0; r < table.getRowCount(); r++) {
					double dx = table.getDouble(r, x) - cx, dy = table.getDouble(r, y) - cy;
					// Each point goes in by its distance from the centre and its atan2 angle,
					// which lies in (-pi, pi], with weight 1.
					grid.accumulate(Math.hypot(dx, dy), Math.atan2(dy, dx), table.getDouble(r, v), 1.0);
				}
				// The table is indexed [sector][ring]; each cell is solved first, and cells left
				// invalid show as NaN.
				float[][] speed = new float[grid.angleCount][grid.radialCount];
				for (int a = 0; a < grid.angleCount; a++)
					for (int r = 0; r < grid.radialCount; r++) {
						grid.cells[a][r].solve();
						speed[a][r] = grid.cells[a][r].valid ? (float) grid.cells[a][r].scale : Float.NaN;
					}
				show("Polar grid: 1000 / slope per sector (rows) and ring (columns)", gridModel(speed));
			}
			if (source == rangeItem) {
				String column = ask("Position column:", "x");
				if (column == null)
					return;
				// buildRanges is called once per row with the row's position and its row index.
				RangeTableModel ranges = new RangeTableModel(new Chart());
				int c = table.getColumnIndex(column.trim());
				for (int r = 0; r < table.getRowCount(); r++)
					ranges.buildRanges(table.getDouble(r, c), r);
				show("Range windows of " + column.trim(), ranges);
			}
			if (source == bucketItem) {
				String in = ask("Bucket width, split by side (true/false):", "100, false");
				if (in == null)
					return;
				String[] p = in.split(",");
				// splitBuckets must be set before buildBuckets; each bucket's lower and upper go
				// into the table, its step into the side column and its position into the rows
				// column.
				RunPanel owner = new RunPanel(false, false);
				BucketedSeries series = new BucketedSeries(owner);
				series.splitBuckets = Boolean.parseBoolean(p[1].trim());
				series.buildBuckets(owner, Double.parseDouble(p[0].trim()));
				DataTable buckets = new DataTable("buckets");
				int lower = buckets.addColumn("lower", DataType.Double), upper = buckets.addColumn("upper", DataType.Double);
				int side = buckets.addColumn("side", DataType.Int), count = buckets.addColumn("rows", DataType.Int);
				for (ScanState b : series.buckets) {
					int r = buckets.addRow();
					buckets.setValue(r, lower, b.lower);
					buckets.setValue(r, upper, b.upper);
					buckets.setValue(r, side, b.step);
					buckets.setValue(r, count, b.position);
				}
				show("Buckets along x of " + table.getName(), tableModel(buckets));
			}
			if (source == encodeItem) {
				DataSet set = new DataSet();
				String name = table.getName();
				table.setName("source"); // the rows go in under the group RowEncoder reads, "source"
				data.loadRows(set, 0, table.getRowCount(), false);
				// The table's own name is put back right after the rows are loaded.
				table.setName(name);
				DataTable codes = new DataTable("codes");
				new RowEncoder(codes, false).encodeRows(set);
				show("Codes of the x, y pairs of table " + table.getName(), tableModel(codes));
			}
			if (source == cellsItem) {
				// locateCell sets grid.row and grid.col, and points outside the grid are skipped;
				// the key is row times column count plus column, so with 10 columns row 2, column
				// 3 gives 23, and the TreeMap keeps the cells in that row-major order.
				ResultTableModel cells = new ResultTableModel(new ReportOwner(null, table.getName(), Parameters.values()[0]));
				cells.firstColumn = "Row";
				cells.secondColumn = "Column";
				cells.thirdColumn = "Cell";
				Calculator grid = data.getGrid();
				int x = table.getColumnIndex("x"), y = table.getColumnIndex("y");
				java.util.TreeMap<Integer, ResultRow2> byCell = new java.util.TreeMap<Integer, ResultRow2>();
				for (int r = 0; r < table.getRowCount(); r++) {
					grid.locateCell(table.getDouble(r, x), table.getDouble(r, y));
					if (grid.row < 0 || grid.row >= grid.getRowCount() || grid.col < 0 || grid.col >= grid.getColumnCount())
						continue;
					int key = grid.row * grid.getColumnCount() + grid.col;
					if (!byCell.containsKey(key)) {
						ResultRow2 row = new ResultRow2();
						row.first = grid.row;
						row.second = grid.col;
						row.third = key;
						byCell.put(key, row);
					}
					byCell.get(key).items.add(r);
				}
				cells.rows.addAll(byCell.values());
				show("Points per grid cell of " + table.getName(), cells);
			}
			if (source == resultsItem) {
				ResultsTableModel results = new ResultsTableModel();
				// Text columns are skipped; the class is (int) (5 * (v - min) / extent) capped at
				// 4, so with min 0 and extent 10 the value 3.9 gives 1.95, class 1, and the value
				// 10 gives 5, capped to class 4; a zero extent puts every value in the first
				// class.
				for (int c = 0; c < table.getColumnCount(); c++) {
					if (table.getColumnType(c) == DataType.Text)
						continue;
					AxisRange range = range(table, table.getColumnName(c));
					ResultRow row = new ResultRow(table.getColumnName(c));
					for (int r = 0; r < table.getRowCount(); r++) {
						if (table.isMissing(r, c))
							continue;
						int k = range.getExtent() > 0 ? (int) (5 * (table.getDouble(r, c) - range.getMin()) / range.getExtent()) : 0;
						k = Math.min(4, k);
						if (k == 0) row.first++;
						if (k == 1) row.second++;
						if (k == 2) row.third++;
						if (k == 3) row.fourth++;
						if (k == 4) row.fifth++;
					}
					results.rows.add(row);
				}
				show("Values per fifth of each column's range", results);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			JOptionPane.showMessageDialog(null, "Failed: " + ex);
		}
	}

	/**
	 * Shows the value as the initial text and returns null on cancel.
	 */
	protected String ask(String question, String value) {
		return JOptionPane.showInputDialog(null, question, value);
	}

	// the range of the column's values (missing ones left out)
	protected AxisRange range(DataTable table, String column) {
		// A column that is not found gives index -1, so the loop does not run and the range comes
		// back just as constructed.
		AxisRange range = new AxisRange();
		int c = table.getColumnIndex(column);
		for (int r = 0; c >= 0 && r < table.getRowCount(); r++)
			if (!table.isMissing(r, c))
				range.include(table.getDouble(r, c));
		return range;
	}

	protected void show(String title, TableModel model) {
		// Each call opens a new desktop frame; earlier frames stay open.
		AppContext.getInstance().getDesktop().addFrame(title, new JScrollPane(new JTable(model)));
	}

	// a read-only view of a data table
	protected TableModel tableModel(final DataTable table) {
		// Cells show the table's text form through getText, and with no setValueAt or
		// isCellEditable override the AbstractTableModel defaults keep the view read-only.
		return new AbstractTableModel() {
			public int getRowCount() { return table.getRowCount(); }
			public int getColumnCount() { return table.getColumnCount(); }
			public String getColumnName(int c) { return table.getColumnName(c); }
			public Object getValueAt(int r, int c) { return table.getText(r, c); }
		};
	}

	// a read-only view of grid cells [row][col]
	protected TableModel gridModel(final float[][] cells) {
		// The column count is taken from the first row, so the cells are treated as rectangular;
		// an empty array gives zero columns, and the column names are the AbstractTableModel
		// defaults.
		return new AbstractTableModel() {
			public int getRowCount() { return cells.length; }
			public int getColumnCount() { return cells.length == 0 ? 0 : cells[0].length; }
			public Object getValueAt(int r, int c) { return cells[r][c]; }
		};
	}
}
