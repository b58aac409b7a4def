/**
 * rows whose two key fields match are given the same code, and each code is stored once as a row of the underlying table
 */
public class RowEncoder
{

/**
 * the underlying table being encoded
 */
	public DataTable md;
	/**
	 * Starts at 1000 and grows by one for each row encodeRows adds to md.
	 */
	public int limit;
	
    /**
     * targetColumns, sourceColumns and columnTypes are parallel: entry c copies record column
     * sourceColumns[c], of type columnTypes[c], into md column targetColumns[c].
     */
    protected int[] targetColumns;
    protected int[] sourceColumns;
    public int keyColumn;
	public int valueColumn;
    protected DataType[] columnTypes;
	/**
	 * Maps a code to the md row where it is stored; a code present here has already been stored.
	 */
	protected Cache<Integer> valueToCode;
	/**
	 * Maps a (firstKey, secondKey) pair to the code assigned to it.
	 */
	protected Cache<Integer> codeToValue;

    protected ColumnIndex counter;
	protected DoubleTable codeTable;
    protected boolean hasIndex;
	/**
	 * Next code to assign; codes start at 1 and are handed out consecutively in first-seen order.
	 */
	protected int nextCode;
	
    /**
     * When true, every record is stored, whatever its filter field holds.
     */
    public boolean keepAll;


    /**
     * Adds two Int columns to the table, for the stored key and the code; an exception is logged
     * and leaves the encoder partly set up.
     */
    public RowEncoder(DataTable table, boolean indexed)
    {
        try
        {
            limit = 1000;
            valueToCode = new Cache<Integer>();
            codeTable = new DoubleTable(1);
            counter = new ColumnIndex();
            codeToValue = new Cache<Integer>();
            nextCode = 1;
            targetColumns = new int[60];
            sourceColumns = new int[60];
            columnTypes = new DataType[60];
            keepAll = false;
            hasIndex = indexed;
            md = table;
            keyColumn = md.addColumn(STRINGS[0], DataType.Int);
            valueColumn = md.addColumn(STRINGS[1], DataType.Int);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * For each record, a code is obtained and written back; then, if the record is included, its
     * code gets one md row on first sight. Both key fields of the record end up holding the code
     * when it is included, and -9999 when it is not.
     */
    public void encodeRows(DataSet dataSet)
    {
        int mode = Calculator.mode;
        try
        {
            RecordSchema config = dataSet.getSchema();
            int firstKeyField = -9999;
            int secondKeyField = -9999;
            // With an index, records must already carry the code field, or nothing is changed;
            // without one, the two key field positions are located instead.
            if (hasIndex)
            {
                if (!config.hasColumn(STRINGS[1], STRINGS[1]))
                    return;
            }
            else
            {
                firstKeyField = config.getColumnIndex(STRINGS[1], STRINGS[4]);
                secondKeyField = config.getColumnIndex(STRINGS[1], STRINGS[3]);
            }
            config.getColumnIndex(STRINGS[7], STRINGS[6]);
            config.getColumnIndex(STRINGS[7], STRINGS[2]);

            int filterField = -9999;
            if (dataSet.getSchema().hasColumn(STRINGS[7], STRINGS[5]))
                filterField = dataSet.getSchema().getColumnIndex(STRINGS[7], STRINGS[5]);

            int codeField = config.addColumn(STRINGS[1], STRINGS[1], DataType.Int);
            int keyField = config.addColumn(STRINGS[1], STRINGS[0], DataType.Int);
            int groupKeyField = config.addColumn(STRINGS[7], STRINGS[0], DataType.Int);
            // Grown to the column count plus 10; old contents can be dropped because the mapping
            // is rebuilt just below.
            if (targetColumns.length < config.getColumnCount())
            {
                targetColumns = new int[config.getColumnCount() + 10];
                sourceColumns = new int[config.getColumnCount() + 10];
                columnTypes = new DataType[config.getColumnCount() + 10];
            }
            int copied = 0;
            // Every field whose group matches STRINGS[1], ignoring case, gets a column of the same
            // name and type in md.
            for (int f = 0; f < config.getColumnCount(); f++)
            {
                FieldInfo info = config.getField(f);
                if (info.group.equalsIgnoreCase(STRINGS[1]))
                {
                    sourceColumns[copied] = info.index;
                    columnTypes[copied] = info.type;
                    targetColumns[copied] = md.addColumn(info.name, info.type);
                    copied++;
                }
                if (mode != 0)
                    break;
            }
            
            for (int r = 0; r < dataSet.size(); r++)
            {
                Column record = dataSet.getRecord(r).getValues();
                int code = -9999;

                assign:
                {
                    // With an index, the record's existing code is used as is and no pair lookup
                    // happens.
                    if (hasIndex)
                    {
                        code = record.getInt(codeField);
                        if (mode == 0)
                            break assign;
                    }
                    int firstKey = record.getInt(firstKeyField);
                    int secondKey = record.getInt(secondKeyField);
                    lookup:
                    {
                        // A pair seen before reuses its code; otherwise the next code is assigned.
                        // Example: pairs (5,7), (5,8), (5,7) get codes 1, 2, 1.
                        if (codeToValue.contains(firstKey, secondKey))
                        {
                            code = codeToValue.get(firstKey, secondKey);
                            if (mode == 0)
                                break lookup;
                        }
                        code = nextCode;
                        codeToValue.put(new Integer(code), firstKey, secondKey);
                        nextCode += 1;
                    }
                    record.set(codeField, code);
                }

                // With no filter field every record counts as included; otherwise only a value of
                // exactly 1 does.
                int include = 1;
                if (filterField >= 0)
                    include = record.getInt(filterField);
                int storedKey = -9999;
                if ((keepAll) || (include == 1))
                {
                    store:
                    {
                        // Only the first included record with a given code adds an md row, so md
                        // holds one row per code. Example: codes 1, 2, 1 add two rows.
                        if (!valueToCode.contains(code))
                        {
                            storedKey = code;
                            int tableRow = md.addRow();
                            for (int c = 0; c < copied; c++)
                            {
                                // Int and Short fields are copied as int values, all other types
                                // as double.
                                if ((columnTypes[c] == DataType.Int) || (columnTypes[c] == DataType.Short))
                                {
                                    int value = record.getInt(sourceColumns[c]);
                                    md.setValue(tableRow, targetColumns[c], value);
                                }
                                else
                                {
                                    double value = record.getDouble(sourceColumns[c]);
                                    md.setValue(tableRow, targetColumns[c], value);
                                }
                                if (mode != 0)
                                    break;
                            }
                            md.setValue(tableRow, keyColumn, storedKey);
                            md.setValue(tableRow, valueColumn, code);
                            valueToCode.put(new Integer(tableRow), code);
                            limit += 1;
                            if (mode == 0)
                                break store;
                        }
                        // Reads the stored key back from md, where it was written as the code
                        // itself when the row was added.
                        int storedRow = valueToCode.get(code);
                        storedKey = md.getInt(storedRow, keyColumn);
                        record.set(groupKeyField, storedKey);
                    }
                }
                
                // An excluded record keeps storedKey at -9999 in both key fields.
                record.set(groupKeyField, storedKey);
                record.set(keyField, storedKey);
                if (mode != 0)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Field and group names, decoded once when the class loads.
     */
    private static final String[] STRINGS = {
        decode("\013QX"),
        decode("\023[Ta\015\005"),
        decode("\003PQ"),
        decode("\031"),
        decode("\030"),
        decode("\011ZB\u007f\033\004Q"),
        decode("\017RG`\013\024"),
        decode("\024F@p\013")
    };

    // each character is XOR-ed with a value chosen by its position modulo 5
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 96;
                break;
            case 1:
                key = 52;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 19;
                break;
            default:
                key = 110;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }
}
