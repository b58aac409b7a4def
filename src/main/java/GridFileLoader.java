/*
 * Task that reads a text file of SECTION and VALUE lines and writes the values into a new float
 * column of the application's table. execute adds the column, sets every row to -9999, then scans
 * the file line by line. A SECTION line calls loadSection, which finds the table row matching its
 * two numbers and loads the data set named by that row's model column, and it restarts the value
 * counter at 1. Each VALUE line hands the counter and its number to applyValue, which finds the
 * record whose match column equals the counter and writes the value plus offset into the row named
 * by its result column. tbl, fld, data and the column indexes are shared: execute and loadSection
 * set them, and applyValue reads them.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class GridFileLoader extends Task2
{
    public String columnName;
    public String filePath;
    /**
     * Added to every value before it is written.
     */
    public double offset;
    protected DataTable tbl;
    protected int matchIndex;
    protected int resultIndex;
    protected int rowColIndex;
    protected int regionColIndex;
    protected int modelColIndex;
    protected DataTable2 fld;
    protected int colIndex;
    /**
     * Data set of the current section, or null when the last SECTION line matched no row; while
     * null, VALUE lines write nothing.
     */
    protected DataSet data;

    public GridFileLoader()
    {
        columnName   = strings[1];
        filePath     = "";
        offset       = 0.;
        active = true;
        title        = strings[0];
        modal  = false;
        capacity    = 512;
    }

    protected void loadSection(int rowIndex, int total) throws Exception
    {
        AppContext2            ctx;
        int               n, i, j;
        try
        {
            // Cleared first, so a section with no matching row leaves nothing from the previous
            // section active.
            data = null;
            ctx     = AppContext2.getInstance();
            // Linear scan that stops at the first row whose rowColIndex column equals total and
            // whose regionColIndex column equals rowIndex; for "SECTION a b" that means the second
            // number is matched against the row column and the first against the region column.
            for (n = 0; n < tbl.getRowCount(); n++)
            {
                i = tbl.getInt(n, rowColIndex);
                j = tbl.getInt(n, regionColIndex);
                try
                {
                    if (i == total && j == rowIndex)
                        break;
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            // No matching row: data stays null.
            if (n >= tbl.getRowCount())
                return;
            i = tbl.getInt(n, modelColIndex);
            data = new DataSet();
            ctx.loadDataSet(data, i, false);
            // The match and result columns are looked up in the loaded schema by name pairs from
            // the string table; the same table entry is the first name of both pairs.
            matchIndex  = data.getSchema().getColumnIndex(strings[2], strings[4]);
            resultIndex = data.getSchema().getColumnIndex(strings[2], strings[3]);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    protected void init()
    {
    }

    protected void applyValue(int index, float value) throws Exception
    {
        int              ndx;
        float            f;
        try
        {
            // No section loaded, so the value is dropped.
            if (data == null)
                return;
            f = value + (float) offset;
            // Only the first record whose match column equals index is used; if none matches, the
            // value is dropped without error.
            for (int n = 0; n < data.getRecordCount(); n++)
            {
                if (data.getRecord(n).getValues().getInt(matchIndex) != index)
                    continue;
                ndx = data.getRecord(n).getValues().getInt(resultIndex);
                // ndx is a row of fld; the value is stored as a float.
                fld.setValue(ndx, colIndex, f);
                return;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public boolean execute(StatusSink p)
    {
        AppContext2            ctx;
        BufferedReader line = null;
        String         buffer;
        ArrayList values;
        int              n;
        int              i, j;
        try
        {
            // A missing file returns false without setting failed or errorMessage.
            if (!FileUtil.exists(filePath))
                return false;
            ctx      = AppContext2.getInstance();
            tbl       = ctx.getTable();
            rowColIndex         = tbl.getColumnIndex(strings[7]);
            regionColIndex      = tbl.getColumnIndex(strings[6]);
            modelColIndex       = tbl.getColumnIndex(strings[9]);
            fld          = ctx.getTable();
            // addColumn returns the index of the new column, and every later write uses it.
            colIndex = fld.addColumn(columnName, DataType.Float);
            p.setHint(strings[5]);
            // Every row starts at -9999, so rows that no VALUE line reaches keep that marker.
            // Progress is reported every 10000 rows; row 20000 of 80000 shows 25.
            for (n = 0; n < fld.getRowCount(); n++)
            {
                try
                {
                    fld.setValue(n, colIndex, (float) -9999.);
                    if (n % 10000 == 0)
                        p.setRatio(100. * n / fld.getRowCount());
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            p.setRatio(0.);
            p.setHint(strings[8]);
            line    = new BufferedReader(new FileReader(filePath));
            buffer   = line.readLine();
            // VALUE lines are numbered from 1 within each section; this counter is the index
            // passed to applyValue.
            n      = 1;
            i      = -9999;
            j      = -9999;
            while (true)
            {
                try
                {
                    // End of file or cancellation leaves the loop, and the column is still
                    // committed below; a cancelled run commits what was written so far.
                    if (buffer == null || cancelled)
                        break;
                }
                catch (Exception e)
                {
                    throw e;
                }
                // Lines starting with # are skipped.
                if (buffer.startsWith("#"))
                {
                    buffer = line.readLine();
                    continue;
                }
                values = NameUtil.split(buffer, true);
                try
                {
                    if (values.size() < 1)
                    {
                        buffer = line.readLine();
                        continue;
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }
                try
                {
                    if (((String)values.get(0)).equalsIgnoreCase("VALUE"))
                    {
                        try
                        {
                            // A VALUE line with other than two tokens writes nothing but still
                            // advances the counter.
                            if (values.size() == 2)
                                applyValue(n, Float.parseFloat((String) values.get(1)));
                        }
                        catch (Exception e)
                        {
                            throw e;
                        }
                        // The counter advances even when no section is loaded, so numbering stays
                        // tied to line order.
                        n++;
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }
                try
                {
                    // SECTION lines need exactly three tokens. A number that fails to parse ends
                    // the run through the outer catch.
                    if (values.size() == 3 &&
                          ((String)values.get(0)).equalsIgnoreCase("SECTION"))
                    {
                        n = 1;
                        loadSection(Integer.parseInt((String)values.get(1)),
                                      Integer.parseInt((String)values.get(2)));
                    }
                }
                catch (Exception e)
                {
                   throw e;
                }
                buffer = line.readLine();
            }
            line.close();
            fld.commit();
            return true;
        }
        catch (Exception e)
        {
            // Any failure in reading, parsing or loading ends the run: the message is recorded,
            // failed is set and false is returned.
            ErrorLogger.log(e);
            errorMessage = e.getMessage();
            failed  = true;
            return false;
        }
    }

    // string table, each entry XOR-decoded with a five-character key
    private static final String strings[];
    /**
     * The cipher XORs each character with one of five key characters, chosen by its position mod
     * 5, and interns the result.
     */
    static
    {
        String table[] = new String[10];
        int slot = 0;
        int step = -1;
        while(true)
        {
          char[] chars = new String[] { "k\036S@\005@\003[@\005Q\020^Q@TQTMIB", "@\003[@zQ\020^Q@", "S\003SG@", "U\036E", "N\005WI", "d\035WEWN\037U\004QO\024\022J@PQQKIR\034\\", "U\024UMJI", "K\030\\A", "u\024S@LI\026\022PMBQTMIB", "J\036VAI" }[slot].toCharArray();
          for (int pos = 0; pos < chars.length; pos++)
          {
              char key;
              switch(pos % 5)
              {
              case 0: key = '\''; break;
              case 1: key = 'q'; break;
              case 2: key = '2'; break;
              case 3: key = '$'; break;
              default: key = '%'; break;
              }
              chars[pos] ^= key;
          }
          String text = new String(chars).intern();
          // step starts at -1, so the default branch fills slot 0 first. Each case then stores its
          // text and moves to the next slot. Case 8 stores slot 9, publishes the table and leaves
          // the loop.
          switch(step)
          {
          case 0 : table[slot] = text;
                   slot = 2;step = 1;
                   continue;
          case 1 : table[slot] = text;
                   slot = 3;step = 2;
                   continue;
          case 2 : table[slot] = text;
                   slot = 4;step = 3;
                   continue;
          case 3 : table[slot] = text;
                   slot = 5;step = 4;
                   continue;
          case 4 : table[slot] = text;
                   slot = 6;step = 5;
                   continue;
          case 5 : table[slot] = text;
                   slot = 7;step = 6;
                   continue;
          case 6 : table[slot] = text;
                   slot = 8;step = 7;
                   continue;
          case 7 : table[slot] = text;
                   slot = 9;step = 8;
                   continue;
          case 8 : table[slot] = text;
                   strings = table;
                   break;
          default : table[slot] = text;
                   slot = 1;step = 0;
                   continue;
          }
          break;
        }
    }
}
