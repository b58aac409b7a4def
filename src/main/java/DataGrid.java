/*
 * Defines an abstract table of named, typed columns whose storage comes from subclasses through
 * abstract cell, row and column accessors, and builds shared routines on top of them: numeric and
 * uniform-column checks, nearest-point searches, copying to and from a DataSet or another grid,
 * and reading and writing XML, CSV and fixed-width text. Every helper reaches cells only through
 * the abstract getters and setters, so a subclass gets all of them once those are implemented.
 * Fixed names, attribute keys, separators and messages come from a static table decoded at class
 * load. loadXml and saveXml index the same entries, so their formats match. Every row and column
 * loop in the helpers polls the static loopBreak flag, which all instances share, and stops early
 * when it is set.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Subclasses supply the storage and the abstract accessors; this class holds no cell data itself,
 * only the search results, the readiness flag and the shared stop flag.
 */
public abstract class DataGrid
{
	/**
	 * Row found by the most recent locateNearest that reached its search, and the int read from
	 * that row's name-derived column; both start at -9999.
	 */
	public int bestIndex = -9999;
	public int bestValue = -9999;
	
	/**
	 * Set by locateNearest to whether the nearest row differs from the bestIndex left by the
	 * previous call.
	 */
	public boolean changed = false;
	/**
	 * Results of updateNearest, kept apart from bestIndex and bestValue; updateNearest resets both
	 * to -9999 before searching, so they stay at -9999 if it throws or the grid is empty.
	 */
	public int nearestIndex = -9999;
	public int nearestValue = -9999;
	
	
    /**
     * Decoded constants indexed by position: column names and error messages for the nearest-point
     * searches, the CSV separator, XML element and attribute names, console messages and the file
     * suffix used by saveNamed.
     */
    private static final String[] strings;
	
	/**
	 * Runs once at class load, before any method can read strings; each literal is passed through
	 * decode and the resulting 19-element array becomes the table.
	 */
	static
	{
		 String[] decodedStrings=new String[19];

decodedStrings[0]=decode("  \007cj\003.Tsl\001<\031~#4");decodedStrings[1]=decode("4");decodedStrings[2]=decode("2 \020");decodedStrings[3]=decode("5");decodedStrings[4]=decode("  \007cj\003.TygM*\033|v\000'");decodedStrings[5]=decode("  \007cj\003.Tsl\001<\031~#5");decodedStrings[6]=decode("A");decodedStrings[7]=decode("\033(\030ef");decodedStrings[8]=decode("\016&\030en\003");decodedStrings[9]=decode("\003(\031u");decodedStrings[10]=decode("\016,\030|");decodedStrings[11]=decode("\037&\003");decodedStrings[12]=decode("\037&\003c");decodedStrings[13]=decode("\0310\004u");decodedStrings[14]=decode("\031(\026|f");decodedStrings[15]=decode(">(\002ym\012i\000qa\001,TdlM");decodedStrings[16]=decode(">(\002ugM");decodedStrings[17]=decode(":;\035dj\003.T");decodedStrings[18]=decode("C1\031|");


strings=decodedStrings;
label=decode("");
		
	}

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(final String encoded)
    {
        final char[] chars=encoded.toCharArray();
        for(int i=0; i < chars.length; i++)
        {
            final int key;
            // The key cycles with the character position: position 7 gives 7 % 5 = 2 and key 116,
            // and position 10 wraps back to key 109. XOR with the same key is its own inverse, so
            // running decode on its own output restores the input.
            switch(i % 5)
            {
                case 0:
                    key=109;
                    break;
                case 1:
                    key=73;
                    break;
                case 2:
                    key=116;
                    break;
                case 3:
                    key=16;
                    break;
                default:
                    key=3;
                    break;
            }
            chars[i]=(char)(chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    /**
     * Static, so one value is shared by all grids; it is assigned in the static initializer after
     * the table.
     */
    public static String label;
    /**
     * Reported by isReady; starts false.
     */
    protected boolean ready=false;
    /**
     * Static, so setting it stops the loops of every grid at once; each helper loop checks it
     * after a step and breaks, leaving any output or copy partial.
     */
    public static boolean loopBreak=false;

    public abstract void readFile(final String file1) throws Exception;

    /**
     * Builds the path as folder, a slash, getName() and a fixed suffix from the table, then
     * delegates to saveXml; a failure, including one from getName, is logged here and rethrown.
     */
    public void saveNamed(final String folder1) throws Exception
    {
        try
        {
            saveXml(folder1 + "/" + getName() + strings[18]);
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public abstract Source getSource() throws Exception;

    public abstract String getName() throws Exception;

    public abstract void setName(final String name1);

    public abstract void clearData();

    public abstract void reset();

    public abstract int getColumnType(final int col1) throws Exception;

    public abstract void setSize(final int rows1, final int cols1) throws Exception;

    /**
     * A cell counts as numeric when its text is non-empty and Double.parseDouble accepts it: "3.5"
     * and "1e3" pass, "abc" fails. A negative column index returns false before any lookup. Any
     * exception from getText is logged and also yields false, so callers never receive an
     * exception.
     */
    public boolean isNumericCell(final int index1, final int index2)
    {
        try
        {
            if(index2 < 0)
            {
                return false;
            }

            final String cell1=getText(index1, index2);
            if(cell1.length() < 1)
            {
                return false;
            }

            try
            {
                // Only whether the parse succeeds matters; the value is discarded. parseDouble
                // trims surrounding whitespace and accepts "NaN" and "Infinity", so those count as
                // numeric too.
                Double.parseDouble(cell1);
            }
            catch(final Exception e)
            {
                return false;
            }

            return true;
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Returns true when every row holds the same int in the named column as row 0, and true for an
     * empty grid. Example: values 4, 4, 5 return false at row 2. A failure while resolving or
     * reading the column is logged and rethrown.
     */
    public boolean isSameInColumn(final String name1) throws Exception
    {
        try
        {
            if(getRowCount() < 1)
            {
                return true;
            }

            final int index1=indexOfColumn(name1);
            final int first1=getIntValue(0, index1);
            // Starts at 1 because row 0 is the reference; a one-row grid skips the loop and
            // returns true.
            for(int i1=1; i1 < getRowCount(); i1++)
            {
                if(first1 != getIntValue(i1, index1))
                {
                    return false;
                }

                if(loopBreak)
                {
                    break;
                }
            }

            return true;
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public abstract void setBoolValue(final int index1, final int index2, final boolean value3) throws Exception;

    public abstract boolean getBoolValue(final int index1, final int index2) throws Exception;

    public abstract void setIntValue(final int index1, final int index2, final int value3) throws Exception;

    /**
     * The search methods and isSameInColumn read integer cells through this, using zero-based row
     * and column indexes.
     */
    public abstract int getIntValue(final int index1, final int index2) throws Exception;

    public abstract void setFloatValue(final int index1, final int index2, final float value3) throws Exception;

    public abstract float getFloatValue(final int index1, final int index2) throws Exception;

    public abstract void setDoubleValue(final int index1, final int index2, final double value3) throws Exception;

    public abstract double getDoubleValue(final int index1, final int index2) throws Exception;

    public abstract void setText(final int index1, final int index2, final String s3) throws Exception;

    /**
     * Every text export, saveXml and isNumericCell read cells through this, so its string form is
     * what ends up in files.
     */
    public abstract String getText(final int index1, final int index2) throws Exception;

    public abstract String formatValue(final int index1, final int index2, final int digits3) throws Exception;

    public abstract void renameColumn(final String column1, final String column2) throws Exception;

    public abstract int getColumnCount();

    public abstract boolean hasColumn(final String column1) throws Exception;

    /**
     * copyFrom and loadXml use its return value as the index of the column they then fill.
     */
    public abstract int addColumn(final String column1, final DataType type2) throws Exception;

    public abstract ArrayList<String> getColumnNames() throws Exception;

    public abstract String getColumnName(final int col1) throws Exception;

    public abstract DataType getColumnKind(final int col1) throws Exception;

    public abstract int indexOfColumn(final String column1) throws Exception;

    public abstract void setValueDouble(final int row1, final double value2) throws Exception;

    public abstract void clearRows() throws Exception;

    public abstract void bindTable(final String name1, final Arc ref2) throws Exception;

    /**
     * loadXml calls this with the saved count before any setText, so every saved row index already
     * exists when it is written.
     */
    public abstract void setRowCount(final int rows1) throws Exception;

    public abstract int getRowCount();

    public abstract void removeRow(final int row1) throws Exception;

    public abstract void insertRow(final int row1) throws Exception;

    /**
     * copyFrom uses the returned value as the index of the row to fill; importFromSheet ignores it
     * and addresses new rows from the old row count.
     */
    public abstract int appendRow() throws Exception;

    /**
     * importFromSheet switches this off before adding rows; loadXml switches it on before reading.
     */
    public abstract void setReadOnly(final boolean value1) throws Exception;

    //
    // ------------------------------------- HELPER FUNCTIONS -------------------------------------
    //

    public void exportToSheet(final DataSet l)
    {
        // Copies the grid into l: first one new record per row, then, column by column, the column
        // is registered in l's schema under this grid's name and each cell is copied according to
        // its kind. Exceptions, including those rethrown by the inner catches, reach the outer
        // catch, which logs them and returns, so a partial export stays in l.
        try
        {
            // Existing records are kept, and grid row iRow maps to record first + iRow; a set with
            // 3 records and a 2-row grid fills records 3 and 4.
            final int first=l.size();
            for(int iRow=0; iRow < getRowCount(); iRow++)
            {
                l.addRecord();
                if(loopBreak)
                {
                    break;
                }
            }

            for(int iCol=0; iCol < getColumnCount(); iCol++)
            {
                final String column=getColumnName(iCol);
                final DataType kind=getColumnKind(iCol);

                // The index the schema returns, not iCol, addresses the value in each record,
                // because l may already hold other columns.
                final int cellcol=l.getSchema().addColumn(getName(), column, kind);

                for(int iRow=0; iRow < getRowCount(); iRow++)
                {
                    final Column ml=l.getRecord(first + iRow).getValues();

                    try
                    {
                        if(kind == DataType.Double)
                        {
                            ml.set(cellcol, getDoubleValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Float)
                        {
                            ml.set(cellcol, getFloatValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Int)
                        {
                            ml.set(cellcol, getIntValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        // Short cells are read through getIntValue, the same as Int.
                        if(kind == DataType.Short)
                        {
                            ml.set(cellcol, getIntValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Bool)
                        {
                            ml.set(cellcol, getBoolValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    // Only the six kinds tested here are copied; a column whose kind matches none
                    // of them leaves its record values unset.
                    if(kind == DataType.Text)
                    {
                        ml.set(cellcol, getText(iRow, iCol));
                    }

                    if(loopBreak)
                    {
                        break;
                    }
                }

                if(loopBreak)
                {
                    break;
                }
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Appends one row per record of l after the existing rows and fills each grid column from the
     * schema column found under this grid's name and that column's name. Read-only is switched off
     * before any row is added. Errors are logged and not rethrown, so rows appended before a
     * failure remain.
     */
    public void importFromSheet(final DataSet l)
    {
        try
        {
            setReadOnly(false);
            // Record iRow lands in row first + iRow; a 5-row grid importing 2 records fills rows 5
            // and 6.
            final int first=getRowCount();
            for(int iRow=0; iRow < l.size(); iRow++)
            {
                appendRow();
                if(loopBreak)
                {
                    break;
                }
            }

            final String name=getName();
            for(int iCol=0; iCol < getColumnCount(); iCol++)
            {
                final String column=getColumnName(iCol);
                l.getSchema().hasColumn(name, column);
                final DataType kind=l.getSchema().getType(l.getSchema().getColumnIndex(name, column));
                final int offset=l.getSchema().getColumnIndex(name, column);

                for(int iRow=0; iRow < l.size(); iRow++)
                {
                    try
                    {
                        // Int and Short go through getInt and Bool through getBoolean; every other
                        // kind, including Double and Float, is copied as text through setText.
                        if((kind == DataType.Int) || (kind == DataType.Short))
                        {
                            setIntValue(first + iRow, iCol, l.getRecord(iRow).getValues().getInt(offset));
                        }
                        else if(kind == DataType.Bool)
                        {
                            setBoolValue(first + iRow, iCol, l.getRecord(iRow).getValues().getBoolean(offset));
                        }
                        else
                        {
                            setText(first + iRow, iCol, l.getRecord(iRow).getValues().getText(offset));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    if(loopBreak)
                    {
                        break;
                    }
                }

                if(loopBreak)
                {
                    break;
                }
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Finds the row whose point lies closest to (xpos, ypos), stores it in bestIndex with the int
     * from that row's name-derived column in bestValue, and sets changed. A missing required
     * column raises an exception with its own fixed message, which is logged and rethrown. An
     * empty grid returns false and leaves the three fields as they were.
     */
    public boolean locateNearest(final double xpos, final double ypos) throws Exception
    {
        try
        {
            // The third column's name is this grid's name followed by a fixed suffix, so it
            // differs from grid to grid.
            final String column3=getName() + strings[2];
            if(!hasColumn(strings[3]))
            {
                throw new Exception(strings[5]);
            }

            if(!hasColumn(strings[1]))
            {
                throw new Exception(strings[0]);
            }

            if(!hasColumn(column3))
            {
                throw new Exception(strings[4]);
            }

            if(getRowCount() < 1)
            {
                return false;
            }

            // Starts far above any ordinary squared distance, so the first row whose squared
            // distance is below 1e40 replaces it.
            double best2=1e40d;
            final int xcol=indexOfColumn(strings[3]);
            final int ycol=indexOfColumn(strings[1]);
            final int pcol=indexOfColumn(column3);
            int index=-9999;
            for(int iRow=0; iRow < getRowCount(); iRow++)
            {
                final double x=xpos - getDoubleValue(iRow, xcol);
                final double y=ypos - getDoubleValue(iRow, ycol);
                // Compares squared distances, since skipping the square root keeps the same order.
                // Example: from (3, 4), a row at (0, 0) gives 9 + 16 = 25.
                final double diff=(x * x) + (y * y);

                // Strict less-than keeps the earliest row on ties: from (1, 1), rows at (0, 0) and
                // (2, 2) both give 2 and row 0 wins.
                if(diff < best2)
                {
                    best2=diff;
                    index=iRow;
                }

                if(loopBreak)
                {
                    break;
                }
            }

            // Compared before bestIndex is overwritten, so changed reflects a move away from the
            // previous call's row.
            this.changed=index != bestIndex;
            bestIndex=index;
            bestValue=getIntValue(bestIndex, pcol);
            return true;
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Runs the same search as locateNearest but writes only nearestIndex and nearestValue, leaving
     * bestIndex, bestValue and changed untouched. Missing columns throw the same messages, which
     * are logged and rethrown, and an empty grid returns false.
     */
    public boolean updateNearest(final double xpos, final double ypos) throws Exception
    {
        try
        {
            // Reset first so that a missing column or an empty grid leaves -9999 rather than the
            // previous call's result.
            nearestIndex=-9999;
            nearestValue=-9999;

            final String column3=getName() + strings[2];
            if(!hasColumn(strings[3]))
            {
                throw new Exception(strings[5]);
            }

            if(!hasColumn(strings[1]))
            {
                throw new Exception(strings[0]);
            }

            if(!hasColumn(column3))
            {
                throw new Exception(strings[4]);
            }

            if(getRowCount() < 1)
            {
                return false;
            }

            double best2=1e40d;
            final int xcol=indexOfColumn(strings[3]);
            final int ycol=indexOfColumn(strings[1]);
            final int pcol=indexOfColumn(column3);
            for(int iRow=0; iRow < getRowCount(); iRow++)
            {
                final double x=xpos - getDoubleValue(iRow, xcol);
                final double y=ypos - getDoubleValue(iRow, ycol);
                final double diff=(x * x) + (y * y);

                if(diff < best2)
                {
                    best2=diff;
                    nearestIndex=iRow;
                }

                if(loopBreak)
                {
                    break;
                }
            }

            nearestValue=getIntValue(nearestIndex, pcol);
            return true;
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Writes a header of all column names and then only the rows whose value in columnwindow, read
     * as a double, lies between minwindow and maxwindow inclusive. Example: with a range of 2 to
     * 5, a row holding 5 is written and one holding 5.01 is not. Cells are written exactly as
     * getText returns them, without quoting.
     */
    public void saveRangeToCsv(final String name, final String columnwindow, final double minwindow, final double maxwindow) throws Exception
    {
        BufferedWriter fw=null;

        try
        {
            // Resolved before the file is opened, so an exception here occurs before FileWriter
            // creates or truncates the file.
            final int window=indexOfColumn(columnwindow);
            fw=new BufferedWriter(new FileWriter(name));

            for(int icol=0; icol < getColumnCount(); icol++)
            {
                try
                {
                    // The separator goes before every column except the first, so no line starts
                    // or ends with it.
                    if(icol >= 1)
                    {
                        fw.write(strings[6]);
                    }
                }
                catch(final Exception e)
                {
                    throw e;
                }

                fw.write(getColumnName(icol));
                if(loopBreak)
                {
                    break;
                }
            }
            fw.newLine();

            for(int iRow=0; iRow < getRowCount(); iRow++)
            {
                final double v=getDoubleValue(iRow, window);
                if((v >= minwindow) && (v <= maxwindow))
                {
                    for(int iCol=0; iCol < getColumnCount(); iCol++)
                    {
                        try
                        {
                            if(iCol >= 1)
                            {
                                fw.write(strings[6]);
                            }
                        }
                        catch(final Exception e)
                        {
                            throw e;
                        }

                        fw.write(getText(iRow, iCol));
                        if(loopBreak)
                        {
                            break;
                        }
                    }
                    fw.newLine();
                }
                if(loopBreak)
                {
                    break;
                }
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

        try
        {
            // Reached only after the writing loops completed, because the catch above rethrows;
            // closing writes out whatever the buffer still holds.
            if(fw != null)
            {
                fw.flush();
                fw.close();
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Replaces the grid's rows with the contents of an XML file in the layout saveXml writes. The
     * root gives the name and row count; each column element gives a name, a type description and
     * cell elements with a row index and text. Rows are cleared and read-only is set before the
     * existence check, so a missing file leaves the grid empty and read-only. Any error is logged
     * and swallowed, keeping whatever was loaded so far.
     */
    public void loadXml(final String name)
    {
        try
        {
            clearRows();
            setReadOnly(true);

            if(!FileUtil.exists(name))
            {
                return;
            }

            final Document doc=Xml.read(name);
            // The root is taken as the document's first child, and its element name is not
            // checked.
            final Element root=(Element)doc.getFirstChild();

            setName(root.getAttribute(strings[9]));
            // The row count is set before any column is read, so each saved row index already
            // exists when setText writes it; a non-numeric attribute throws NumberFormatException
            // here.
            setRowCount(Integer.parseInt(root.getAttribute(strings[12])));

            for(final Element column : Xml.children(root, strings[8]))
            {
                final String column2=column.getAttribute(strings[9]);
                // The description saveXml writes from DataType.Description is mapped back to a
                // DataType here.
                final DataType type=DataType.typeFromDescription(column.getAttribute(strings[13]));
                final int col=addColumn(column2, type);

                for(final Element data : Xml.children(column, strings[10]))
                {
                    final int row=Integer.parseInt(data.getAttribute(strings[11]));
                    final String s=data.getAttribute(strings[7]);

                    // Every value is restored through setText whatever the column type, matching
                    // saveXml, which stores each cell as getText's string. Rows without a cell
                    // element keep whatever setRowCount gave them.
                    setText(row, col, s);

                    if(loopBreak)
                    {
                        break;
                    }
                }

                if(loopBreak)
                {
                    break;
                }
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Builds a document holding the grid name, the row count and, for each column, its name, its
     * type description and one element per row with the row index and the getText value, then
     * writes it to path. A console message followed by the path is printed before building, before
     * writing and after writing. Errors are logged and rethrown.
     */
    public void saveXml(final String path) throws Exception
    {
        try
        {
            System.out.println(strings[15] + path);

            final Document doc=Xml.newDocument();
            final Element root=doc.createElement(strings[14]);
            doc.appendChild(root);
            root.setAttribute(strings[9], getName());
            root.setAttribute(strings[12], Integer.toString(getRowCount()));

            for(int iCol=0; iCol < getColumnCount(); iCol++)
            {
                final Element child=root.getOwnerDocument().createElement(strings[8]);
                root.appendChild(child);

                child.setAttribute(strings[9], getColumnName(iCol));
                // This is the string loadXml hands to DataType.typeFromDescription to recover the
                // type.
                child.setAttribute(strings[13], getColumnKind(iCol).Description);

                for(int iRow=0; iRow < getRowCount(); iRow++)
                {
                    final Element subchild=root.getOwnerDocument().createElement(strings[10]);
                    child.appendChild(subchild);

                    // The row index is stored explicitly, so loadXml places each value by this
                    // attribute rather than by element order.
                    subchild.setAttribute(strings[11], Integer.toString(iRow));
                    subchild.setAttribute(strings[7], getText(iRow, iCol));

                    if(loopBreak)
                    {
                        break;
                    }
                }

                if(loopBreak)
                {
                    break;
                }
            }

            System.out.println(strings[17] + path);

            Xml.write(doc, path);

            System.out.println(strings[16] + path);
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Writes every row and column as separated text: a header of column names, then one line of
     * getText values per row, with the table's separator between cells and no quoting. FileWriter
     * replaces any existing file, and errors are logged and rethrown.
     */
    public void saveCsv(final String name) throws Exception
    {
        BufferedWriter fw=null;

        try
        {
            fw=new BufferedWriter(new FileWriter(name));
            for(int icol=0; icol < getColumnCount(); icol++)
            {
                try
                {
                    if(icol >= 1)
                    {
                        fw.write(strings[6]);
                    }
                }
                catch(final Exception e)
                {
                    throw e;
                }

                fw.write(getColumnName(icol));
                if(loopBreak)
                {
                    break;
                }
            }
            fw.newLine();

            for(int iRow=0; iRow < getRowCount(); iRow++)
            {
                for(int iCol=0; iCol < getColumnCount(); iCol++)
                {
                    try
                    {
                        if(iCol >= 1)
                        {
                            fw.write(strings[6]);
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    fw.write(getText(iRow, iCol));
                    if(loopBreak)
                    {
                        break;
                    }
                }

                fw.newLine();
                if(loopBreak)
                {
                    break;
                }
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

        try
        {
            if(fw != null)
            {
                fw.flush();
                fw.close();
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Writes the grid as aligned text columns of one shared width: the longest column name, at
     * least 11, plus 2. Example: names "id" and "value" give max(11, 5) + 2 = 13.
     */
    public void saveFixedWidth(final String path) throws Exception
    {
        BufferedWriter fw=null;

        try
        {
            fw=new BufferedWriter(new FileWriter(path));

            int maxsize=11;
            for(int iCol=0; iCol < getColumnCount(); iCol++)
            {
                maxsize=Math.max(maxsize, getColumnName(iCol).length());
                if(loopBreak)
                {
                    break;
                }
            }
            maxsize+=2;

            final StringBuilder sb=new StringBuilder();
            for(int iCol=0; iCol < getColumnCount(); iCol++)
            {
                // Padding targets the cumulative offset (iCol + 1) * maxsize rather than a fixed
                // width per cell, and the last column is padded with trailing spaces as well.
                final int offs=(iCol + 1) * maxsize;

                sb.append(getColumnName(iCol));
                while(sb.length() < offs)
                {
                    sb.append(" ");
                    if(loopBreak)
                    {
                        break;
                    }
                }

                if(loopBreak)
                {
                    break;
                }
            }

            fw.write(sb.toString());
            fw.newLine();

            for(int iRow=0; iRow < getRowCount(); iRow++)
            {
                final StringBuilder buf=new StringBuilder();
                for(int iCol=0; iCol < getColumnCount(); iCol++)
                {
                    // If a value overflows its slot, the next one starts right after it: with
                    // width 13, a 20-character first cell puts the second at 20, and padding it to
                    // 26 keeps the third column aligned when the second cell is short enough.
                    final int offs=(iCol + 1) * maxsize;

                    buf.append(getText(iRow, iCol));
                    while(buf.length() < offs)
                    {
                        buf.append(" ");
                        if(loopBreak)
                        {
                            break;
                        }
                    }

                    if(loopBreak)
                    {
                        break;
                    }
                }

                fw.write(buf.toString());
                fw.newLine();

                if(loopBreak)
                {
                    break;
                }
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

        try
        {
            if(fw != null)
            {
                fw.flush();
                fw.close();
            }
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    //
    // Copies all rows and columns of the given grid into this one and returns the row count before the copy
    //

    public int copyFrom(final DataGrid data)
    {
        // Adds each column of data to this grid and records in mapping the index addColumn
        // returns. It then appends one row per source row and copies each cell through the typed
        // getter and setter for its kind, with Short going through the int accessors. On an
        // exception the error is logged and the current row count is returned, which then includes
        // any rows already appended.
        try
        {
            final int rowcount=getRowCount();
            // mapping[i] is the destination column for source column i, because destination
            // indexes can differ from the source's, for example when this grid already has
            // columns.
            final int[] mapping=new int[data.getColumnCount()];
            for(int iCol=0; iCol < data.getColumnCount(); iCol++)
            {
                mapping[iCol]=addColumn(data.getColumnName(iCol), data.getColumnKind(iCol));

                if(loopBreak)
                {
                    break;
                }
            }

            for(int iRow=0; iRow < data.getRowCount(); iRow++)
            {
                // The target row is whatever index appendRow returns, so new rows go wherever the
                // subclass places them.
                final int row=appendRow();
                for(int iCol=0; iCol < data.getColumnCount(); iCol++)
                {
                    final int destcol=mapping[iCol];
                    final DataType kind=data.getColumnKind(iCol);

                    try
                    {
                        if(kind == DataType.Bool)
                        {
                            setBoolValue(row, destcol, data.getBoolValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Double)
                        {
                            setDoubleValue(row, destcol, data.getDoubleValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Float)
                        {
                            setFloatValue(row, destcol, data.getFloatValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Int)
                        {
                            setIntValue(row, destcol, data.getIntValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Short)
                        {
                            setIntValue(row, destcol, data.getIntValue(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if(kind == DataType.Text)
                        {
                            setText(row, destcol, data.getText(iRow, iCol));
                        }
                    }
                    catch(final Exception e)
                    {
                        throw e;
                    }

                    if(loopBreak)
                    {
                        break;
                    }
                }

                // Stopping on loopBreak still returns the pre-copy count and keeps the rows
                // appended so far.
                if(loopBreak)
                {
                    return rowcount;
                }
            }

            return rowcount;
        }
        catch(final Exception e)
        {
            ErrorLogger.log(e);
        }

        return getRowCount();
    }

    /**
     * Returns the ready flag, which starts false.
     */
    public boolean isReady()
    {
        return ready;
    }
}
