/**
 * rows whose two key fields match are given the same code, and each code is stored once as a row of the underlying table
 */
public class RowEncoder
{

/**
 * the underlying table being encoded
 */
	public DataTable md;
	public int limit;
	
    protected int[] sourceColumns;
    protected int[] targetColumns;
    public int keyColumn;
	public int valueColumn;
    protected DataType[] columnTypes;
	protected Cache<Integer> valueToCode;
	protected Cache<Integer> codeToValue;

    protected ColumnIndex counter;
	protected DoubleTable codeTable;
    protected boolean hasIndex;
	protected int nextCode;
	
    public boolean keepAll;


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
            sourceColumns = new int[60];
            targetColumns = new int[60];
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

    public void encodeRows(DataSet dataSet)
    {
        int mode = Calculator.mode;
        try
        {
            ConfigReader config = dataSet.getConfig();
            int firstKeyField = -9999;
            int secondKeyField = -9999;
            if (hasIndex)
            {
                if (!config.hasField(STRINGS[1], STRINGS[1]))
                    return;
            }
            else
            {
                firstKeyField = config.fieldIndex(STRINGS[1], STRINGS[4]);
                secondKeyField = config.fieldIndex(STRINGS[1], STRINGS[3]);
            }
            config.fieldIndex(STRINGS[7], STRINGS[6]);
            config.fieldIndex(STRINGS[7], STRINGS[2]);

            int filterField = -9999;
            if (dataSet.getConfig().hasField(STRINGS[7], STRINGS[5]))
                filterField = dataSet.getConfig().fieldIndex(STRINGS[7], STRINGS[5]);

            int codeField = config.addField(STRINGS[1], STRINGS[1], DataType.Int);
            int keyField = config.addField(STRINGS[1], STRINGS[0], DataType.Int);
            int groupKeyField = config.addField(STRINGS[7], STRINGS[0], DataType.Int);
            if (sourceColumns.length < config.fieldCount())
            {
                sourceColumns = new int[config.fieldCount() + 10];
                targetColumns = new int[config.fieldCount() + 10];
                columnTypes = new DataType[config.fieldCount() + 10];
            }
            int copied = 0;
            for (int f = 0; f < config.fieldCount(); f++)
            {
                FieldInfo info = config.getField(f);
                if (info.group.equalsIgnoreCase(STRINGS[1]))
                {
                    targetColumns[copied] = info.index;
                    columnTypes[copied] = info.type;
                    sourceColumns[copied] = md.addColumn(info.name, info.type);
                    copied++;
                }
                if (mode != 0)
                    break;
            }
            
            for (int r = 0; r < dataSet.size(); r++)
            {
                Column record = dataSet.get(r).getColumn();
                int code = -9999;

                assign:
                {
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
                    record.setInt(codeField, code);
                }

                int include = 1;
                if (filterField >= 0)
                    include = record.getInt(filterField);
                int storedKey = -9999;
                if ((keepAll) || (include == 1))
                {
                    store:
                    {
                        if (!valueToCode.contains(code))
                        {
                            storedKey = code;
                            int tableRow = md.addRow();
                            for (int c = 0; c < copied; c++)
                            {
                                if ((columnTypes[c] == DataType.Int) || (columnTypes[c] == DataType.Short))
                                {
                                    int value = record.getInt(targetColumns[c]);
                                    md.setInt(tableRow, sourceColumns[c], value);
                                }
                                else
                                {
                                    double value = record.getDouble(targetColumns[c]);
                                    md.setDouble(tableRow, sourceColumns[c], value);
                                }
                                if (mode != 0)
                                    break;
                            }
                            md.setInt(tableRow, keyColumn, storedKey);
                            md.setInt(tableRow, valueColumn, code);
                            valueToCode.put(new Integer(tableRow), code);
                            limit += 1;
                            if (mode == 0)
                                break store;
                        }
                        int storedRow = valueToCode.get(code);
                        storedKey = md.getInt(storedRow, keyColumn);
                        record.setInt(groupKeyField, storedKey);
                    }
                }
                
                record.setInt(groupKeyField, storedKey);
                record.setInt(keyField, storedKey);
                if (mode != 0)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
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
