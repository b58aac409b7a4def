/*
 * Keeps a grid of PointSet cells laid over the data's x/y extent and draws each non-empty cell as
 * a small circle. buildGrid places the cells, and updateNearby adds each point to the table of
 * every cell within the radius. save and load persist the cells to filePath behind a
 * magic-and-version header. paint stores each cell's screen position, and selectNearest later
 * compares those positions against the cursor, so a paint must come before a selection for it to
 * see current positions.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class GridCache implements Layer {

	/**
	 * When built, cells are in grid order, with x outer and y inner; save drops empty cells from
	 * this list.
	 */
	protected ArrayList<PointSet> cells = new ArrayList<PointSet>();
	protected String filePath;
	public double selectedX;
	public double selectedY;
	public int selectedCol;
	public int selectedRow;
	protected double spacing;
	protected double radius;
	/**
	 * Kept as radius squared so updateNearby can compare squared distances without a square root.
	 */
	protected double radiusSquared;
	public boolean modified = false;
	public static int updateCount; // guard the tile blocks (QuantizedBlock) test; stays 0
	private static final String[] STRINGS = { decode("J!"), decode("v9!sJ\0301':O\030540C]v3:G]"), decode("A"), decode("[39?"), decode("@"),
			decode("L/%6"), decode("Q2"), decode("\u007f$<7\013[76;N\030596JJ31"), decode("A"), decode("@") };

	// decodes the XOR-masked string constants
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public GridCache(String filePath) {
		try {
			this.filePath = filePath;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void release() {
		try {
			for (PointSet ge : cells) {
				ge.loadFromTable();
			}
			System.gc();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void save() {
		try {
			RandomAccessFile f = new RandomAccessFile(filePath, STRINGS[0]);
			// Walks backwards so that removing a cell does not shift the indices still to visit;
			// empty cells are dropped from memory as well as from the file.
			for (int i = cells.size()-1; i >= 0; i--) {
				PointSet ge = cells.get(i);
				try {
					if (ge.count < 1) {
						cells.remove(i);
					}
				} catch (Exception e) {
					throw e;
				}
			}
			// Header checked by load: a file whose first int differs is rejected with an exception
			// that is logged.
			int magic = 0x86F9;
			int version = 1000;
			f.writeInt(magic);
			f.writeInt(version);
			if (version == 1000) {
				// The count is taken after empty cells are removed, so it matches the number of
				// cells written next.
				f.writeInt(cellCount());
				for (PointSet ge : cells) {
					ge.save(f);
				}
			}
			f.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void load() {
		try {
			// Clearing first means a missing file leaves the grid empty.
			clear();
			if (!FileUtil.exists(filePath)) {
				return;
			}
			RandomAccessFile f = new RandomAccessFile(filePath, STRINGS[0]);
			int magic = f.readInt();
			try {
				if (magic != 0x86F9) {
					throw new Exception(STRINGS[1]);
				}
			} catch (Exception e) {
				throw e;
			}
			int version =f.readInt();
			// Any other version leaves the grid empty after the header is read.
			if (version==1000) {
				int nCells=f.readInt();
				for (int i=0;i<nCells;i++) {
					PointSet g = new PointSet(this, f);
					cells.add(g);
				}
			}
			f.close();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public boolean hasCells() {
		return cells.size() > 0;
	}

	public int cellCount() {
		return cells.size();
	}

	public void clearAndSave() {
		try {
			clear();
			save();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
	public void clear() {
		try {
			System.out.println(STRINGS[7]);
			cells.clear();
			System.gc();
			System.gc();
			System.gc();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * find element near cursor (via x, y) finds nearest record to x, y copy its
	 * columns to selectTable, and updates selectedX/selectedY to element's x, y
	 */
	public boolean selectNearest(DataSet selectTable, int px, int py) {
		try {
			selectTable.setActive(false);
			// find element nearest (px,py)
			PointSet nearest = null;
			// Manhattan distance in pixels
			int bestDistance = 1_000_000;
			for (PointSet ge : cells) {
				if (ge.count > 1) {
					// Manhattan distance: cursor (100, 50) and a cell at (103, 46) give 3 + 4 = 7.
					// Only cells with more than one point are candidates, and on a tie the earlier
					// cell wins because the test is strict.
					int d2 = Math.abs(px - ge.screenX) + Math.abs(py - ge.screenY);
					if (d2 < bestDistance) {
						bestDistance = d2;
						nearest = ge;
					}
				}
			}
			// With no candidate, the selection fields keep their old values.
			if (nearest == null) {
				return false;
			}
			// copy the nearest cell's position
			selectedX = nearest.originX;
			selectedY = nearest.originY;
			selectedCol = nearest.screenX;
			selectedRow = nearest.screenY;
			// and make list of the cell's points
			int idColumn = selectTable.getSchema().addColumn(STRINGS[3], STRINGS[6], DataType.Int);
			int typeColumn = selectTable.getSchema().addColumn(STRINGS[3], STRINGS[5], DataType.Int);
			int xColumn = selectTable.getSchema().addColumn(STRINGS[3], STRINGS[4], DataType.Float);
			int yColumn = selectTable.getSchema().addColumn(STRINGS[3], STRINGS[2], DataType.Float);
			for (int i = 0; i < nearest.count; i++) {
				Record r = selectTable.addRecord();
				r.getValues().set(idColumn, nearest.ids[i]);
				r.getValues().set(typeColumn, nearest.types[i]);
				r.getValues().set(xColumn, nearest.xs[i]);
				r.getValues().set(yColumn, nearest.ys[i]);
			}
			AppContext2.getInstance().refresh(selectTable, true, true);
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return false;
	}

	public void buildGrid(double spacing, double radius) {
		try {
			this.radius = radius;
			this.radiusSquared = radius * radius;
			this.spacing = spacing;
			cells.clear();
			AxisRange xRange = new AxisRange();
			AxisRange yRange = new AxisRange();
			// Both tables widen the same ranges, so the grid covers the union of their extents.
			AppContext2.getInstance().getPrimaryTable().extendRange(STRINGS[9], xRange);
			AppContext2.getInstance().getPrimaryTable().extendRange(STRINGS[8], yRange);
			AppContext2.getInstance().getSecondaryTable().extendRange(STRINGS[9], xRange);
			AppContext2.getInstance().getSecondaryTable().extendRange(STRINGS[8], yRange);
			// Centres start half a spacing inside the minimum and stop before the maximum: x from
			// 0 to 10 with spacing 4 gives centres 2 and 6, because 10 is not below 10.
			for (double gx = xRange.getMin() + 0.5 * this.spacing; gx < xRange.getMax(); gx += this.spacing) {
				for (double gy = yRange.getMin() + 0.5 * this.spacing; gy < yRange.getMax(); gy += this.spacing) {
					PointSet ge = new PointSet(this, gx, gy);
					cells.add(ge);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * if a point is nearby, adds its displayable data into the cell's table
	 * columns
	 */
	public void updateNearby(double px, double py, int id, int type, float x, float y) {
		try {
			for (PointSet ge : cells) {
				double dx = px - ge.originX;
				double dy = py - ge.originY;
				double d2 = dx * dx + dy * dy;
				// Strict test on squared distance: with radius 3, a point 2 and 2 away gives 8 < 9
				// and is added, while one exactly 3 away is not.
				if (d2 < radiusSquared) {
					int row = ge.table.addRow();
					ge.table.setValue(row, ge.idColumn, id);
					ge.table.setValue(row, ge.typeColumn, type);
					ge.table.setValue(row, ge.xColumn, x);
					ge.table.setValue(row, ge.yColumn, y);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean isVisible(int lineWidth) {
		return false;
	}

	@Override
	public int getPriority(int lineWidth) {
		return 0;
	}

	@Override
	public void paint(LinePainter painter, int which) {
		try {
			// Cells are drawn only on the pass with line width zero.
			if (painter.lineWidth != 0) {
				return;
			}
			Viewport axis = painter.axis;
			ViewTransform viewport = painter.viewport;
			Graphics2D graphics = painter.graphics;
			double tx = viewport.getScaleX();
			double cx = viewport.getOffsetX();
			double ty = viewport.getScaleY();
			double cy = viewport.getOffsetY();
			int w = 13;
			// Integer half of 13 is 6, so the 13-pixel circle is centred on the cell's pixel to
			// within half a pixel.
			int h2 = w / 2;
			graphics.setColor(Color.magenta);
			for (PointSet ge : cells) {
				try {
					if (ge.count > 0) {
						// World to screen: origin 2.5 with scale 10 and offset 5 gives pixel 30,
						// and the cast truncates any fraction.
						ge.screenX = (int) (ge.originX * tx + cx);
						ge.screenY = (int) (ge.originY * ty + cy);
						graphics.drawOval(ge.screenX - h2, ge.screenY - h2, w, w);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void writeSeries(AxisRange _xRange, AxisRange _yRange, int which) {
		try {
			for (PointSet ge : cells) {
				try {
					// Only non-empty cells widen the axis ranges, matching what paint draws.
					if (ge.count > 0) {
						_xRange.include(ge.originX);
						_yRange.include(ge.originY);
					}
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void writeSummary(AxisRange _xRange, int which) {
		// nothing
	}
}
