/*
 * Copies a row's source column value into its target column when the row passes every check: the
 * count limit, changed grids, a source of at least minValue, a target below maxValue unless
 * anyBelow is set, and every visible range entry within its bounds. Entries are added with
 * addEntry and resolved to column indices on the first accumulate call. The done flag stops that
 * resolution from repeating, so setting done back to false makes the next call resolve the entries
 * again.
 */
import java.util.ArrayList;

/**
 * accumulates values for creating rules that depend on the current data
 */
public class Rule extends Accumulator2 {

	protected boolean countLimited;
	protected int minCount = 0;
	protected boolean anyBelow;
	protected int sourceIndex;
	protected int targetIndex;
	protected float maxValue;
	protected float minValue;
	protected ArrayList<SeriesOptions> entries = new ArrayList<SeriesOptions>();
	protected DataType sourceType;
	protected DataType targetType;
	public boolean done = false;
	private static final String[] STRINGS = { decode("\020|2B%\007w7B"), decode("\021|7H9\006"), decode("\026q=U3"), decode("\026x6K2") };

	// decodes the XOR-masked string constants
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 87;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public void clearEntries() {
		entries.clear();
	}

	/**
	 * The table goes into name and the column into unit; accumulate matches the name against the
	 * table kinds and resolves the unit as a column.
	 */
	public void addEntry(String table, String column, double minValue, double maxValue) {
		try {
			SeriesOptions e = new SeriesOptions(this);
			e.unit = column;
			e.name = table;
			e.minValue = minValue;
			e.maxValue = maxValue;
			entries.add(e);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Resolves column names to indices and types; a failure is logged and leaves the remaining
	 * fields at their defaults.
	 */
	public Rule(DataTable2 table, String source, String target, boolean countLimited, int minCount,
			boolean anyBelow, float maxValue, float minValue) {
		try {
			this.minValue = minValue;
			this.countLimited = countLimited;
			this.minCount = minCount;
			this.anyBelow = anyBelow;
			targetIndex = table.getColumnIndex(target);
			sourceIndex = table.getColumnIndex(source);
			this.maxValue = maxValue;
			targetType = table.getColumnType(targetIndex);
			sourceType = table.getColumnType(sourceIndex);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void reset() throws Exception {
		// nothing
	}

	@Override
	public void accumulate() throws Exception {

		try {
			if (!done) {

				// work out which lookup each entry uses
				try {
					// A case-insensitive match on entry.name picks the source. One name means the
					// primary table, or refValue for one special unit, and two others mean the
					// second and third tables. Unmatched entries stay invisible and are skipped
					// later.
					for (SeriesOptions entry : entries) {
						entry.visible = false;
						if (STRINGS[3].equalsIgnoreCase(entry.name)) {
							if (STRINGS[0].equalsIgnoreCase(entry.unit)) {
								entry.visible = true;
								entry.labelled = true;
								// -9999 marks an entry read from refValue rather than from a
								// column.
								entry.columnIndex = -9999;
							} else {
								entry.visible = true;
								entry.filled = true;
								entry.columnIndex = table.getColumnIndex(entry.unit);
							}
						}
						if (STRINGS[1].equalsIgnoreCase(entry.name)) {
							entry.visible = true;
							entry.dashed = true;
							entry.columnIndex = secondTable.getColumnIndex(entry.unit);
						}
						if (STRINGS[2].equalsIgnoreCase(entry.name)) {
							entry.visible = true;
							entry.smooth = true;
							entry.columnIndex = thirdTable.getColumnIndex(entry.unit);
						}
					}
				} catch (Exception e) {
					// setup stops silently at the first failing entry
				}
				// Set even when resolution stopped early, so resolution is not retried until done
				// is cleared.
				done = true;
			}
			if (countLimited) {
				// countLimited on grid
				if (count < 1) {
					return;
				}
				// With minCount 3, only a count of exactly 3 passes; a minCount of 0 accepts any
				// positive count.
				if (minCount >= 1) {
					// and it has a limit
					if (count != minCount) {
						return;
					}
				}
			}
			// skip when a used grid has not changed
			boolean gridChanged = true;
			// The row is skipped when any used grid is unchanged: using grids 1 and 2 with only
			// grid 1 changed skips it.
			if (usesGrid1 && !grid1Changed) {
				gridChanged = false;
			}
			if (usesGrid2 && !grid2Changed) {
				gridChanged = false;
			}
			if (usesGrid3 && !grid3Changed) {
				gridChanged = false;
			}
			if (!gridChanged) {
				return;
			}
			// Stays -9999 if the column is neither Float nor Int.
			float source = -9999;
			if (sourceType == DataType.Float) {
				source = table.getFloat(currentRow, sourceIndex);
			} else if (sourceType == DataType.Int) {
				source = table.getInt(currentRow, sourceIndex);
			}
			float target = -9999;
			if (targetType == DataType.Float) {
				target = table.getFloat(currentRow, targetIndex);
			} else if (targetType == DataType.Int) {
				target = table.getInt(currentRow, targetIndex);
			}
			// check source val and target val
			// source values must be >= minValue
			if (source < minValue) {
				return;
			}
			// target value must be below maxValue unless anyBelow is set
			boolean targetOk = false;
			// anyBelow accepts any target; otherwise the target must be strictly below maxValue,
			// so 5 fails against a maxValue of 5.
			if (anyBelow) {
				targetOk = true;
			} else if (target < maxValue) {
				targetOk = true;
			}
			if (!targetOk) {
				return;
			}
			// check columns are within range
			for (SeriesOptions entry : entries) {
				if (entry.visible) {
					double value = -99999;
					if (entry.labelled) {
						value = refValue;
					}
					if (entry.filled) {
						value = table.getFloat(currentRow, entry.columnIndex);
					}
					if (entry.dashed) {
						value = secondTable.getDouble(currentRow, entry.columnIndex);
					}
					if (entry.smooth) {
						value = thirdTable.getDouble(thirdRow, entry.columnIndex);
					}
					// Bounds are inclusive: a value equal to minValue or maxValue passes.
					if (value < entry.minValue) {
						return;
					}
					if (value > entry.maxValue) {
						return;
					}
				}
			}
			// set the target value to the source value...
			if (targetType == DataType.Float) {
				table.setValue(currentRow, targetIndex, source);
			} else if (targetType == DataType.Int) {
				// The cast truncates toward zero, so 2.7 is stored as 2 and -2.7 as -2.
				table.setValue(currentRow, targetIndex, (int) source);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
			// Rethrown after logging so the caller also sees the failure.
			throw e;
		}
	}
}
