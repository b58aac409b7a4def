/*
 * Exports a set of queried tables to files for every subfolder of the database directory, and
 * builds a summary table with one row per folder. execute creates the summary columns, walks the
 * folders and calls processFolder for each one. processFolder opens or reuses a database and
 * passes it to saveEntry, which saves each non-empty table under outputPrefix plus folder name
 * plus a suffix and records its row count. The summary table and its column indices are instance
 * state set by execute and read by saveEntry. Every text constant comes from the static string
 * table through s(int).
 */
import java.io.File;

public class FolderExporter extends Task2
{
    
    /**
     * Prepended to every output path, both the per-folder table files built by processFolder's
     * call and the summary file written by execute.
     */
    public String outputPrefix = "";
    
    /**
     * These four pieces are joined with table entries to form the query keys in saveEntry:
     * namePrefix and nameSuffix frame the length and height keys, nameRoot starts the count and
     * depth keys, and nameBase starts the width key.
     */
    protected String namePrefix = s(33);
    
    protected String nameRoot = s(31);
    
    protected String nameBase = s(35);
    
    protected String nameSuffix = s(32);
    
    /**
     * Summary table created by execute; while it is null, saveEntry adds no row and records no
     * counts.
     */
    protected DataTable store;
    
    /**
     * Column indices returned by addColumn in execute; saveEntry uses them to place the folder
     * description and the five row counts in its summary row.
     */
    protected int textColumn;
    
    protected int lengthColumn;
    
    protected int countColumn;
    
    protected int widthColumn;
    
    protected int heightColumn;
    
    protected int depthColumn;
    
    @Override
    protected void init()
    {
        
    }
    
    /**
     * Constructor
     */
    public FolderExporter()
    {
        title = s(34);
        capacity = 1024;
        
        // When the static retryFlag is set, each new exporter increments the shared
        // AppContext2.counter, which execute later checks before toggling retryFlag.
        if (retryFlag)
        {
            AppContext2.counter++;
        }
    }
    
    /**
     * Saves a database entry.
     *
     * @param outputPrefix file prefix
     * @param description file description
     * @param database database
     * @param status handler
     */
    public void saveEntry(String outputPrefix, String description, Database database,
            StatusSink status)
    {
        // Any exception in the steps below ends the rest of this entry and is logged here rather
        // than thrown, so the caller's folder loop carries on.
        try
        {
            // Get tables
            DataTable positionTable = database.queryRange(s(28), s(30), Options.queryRowLimit);
            // Both tables are fetched with the same row limit from Options; they are the two
            // tables that get labelled further down.
            DataTable elevationTable = database.queryRange(s(29), s(23), Options.queryRowLimit);
            
            // Summary
            int row = -9999;
            // row keeps its negative sentinel when there is no summary table, and every later row
            // >= 0 check then skips the summary update.
            if (store != null)
            {
                row = store.addRow();
                store.setValue(row, textColumn, description);
            }
            
            // Entries
            String p = outputPrefix + "";
            
            // Elevations
            try
            {
                if (status != null)
                {
                    // This is the only use of status in saveEntry, so a null handler is accepted
                    // here.
                    status.setStatus(s(21));
                }
                
                Resources.prepare(elevationTable);
                
                {
                    database.setLabel(elevationTable, s(18));
                }
            }
            catch (Exception w)
            {
                // Each inner catch rethrows the exception unchanged, so control goes to the outer
                // handler at the end of the method.
                throw w;
            }
            
            // Positions
            Resources.prepare(positionTable);
            
            // The position table gets the same label as the elevation table.
            database.setLabel(positionTable, s(18));
            
            // Lengths
            String key = namePrefix + s(15) + nameSuffix;
            // Each of the five blocks follows one pattern: build a key, query a table, store its
            // row count in the summary row, and save the table only when it has rows. For example,
            // a length query that returns 0 rows puts 0 in the length column and writes no length
            // file.
            DataTable table = database.queryRange(s(28), key, Options.queryRowLimit);
            try
            {
                if (row >= 0)
                {
                    store.setValue(row, lengthColumn, table.getRowCount());
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            try
            {
                if (table.getRowCount() > 0)
                {
                    // The file name is the output prefix, then the folder description, then a
                    // suffix that differs for each table kind.
                    String fileName = p + description + s(19);
                    
                    table.save(fileName);
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            // Counts
            key = nameRoot + s(17);
            table = database.queryRange(s(28), key, Options.queryRowLimit);
            try
            {
                if (row >= 0)
                {
                    store.setValue(row, countColumn, table.getRowCount());
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            try
            {
                if (table.getRowCount() > 0)
                {
                    String fileName = p + description + s(16);
                    
                    table.save(fileName);
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            // Widths
            key = nameBase + s(24);
            table = database.queryRange(s(28), key, Options.queryRowLimit);
            try
            {
                if (row >= 0)
                {
                    store.setValue(row, widthColumn, table.getRowCount());
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            try
            {
                if (table.getRowCount() > 0)
                {
                    String fileName = p + description + s(20);
                    
                    table.save(fileName);
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            // Heights
            key = namePrefix + s(25) + nameSuffix;
            // Heights and depths query with the same first argument as the elevation table, while
            // lengths, counts and widths use the position table's first argument.
            table = database.queryRange(s(29), key, Options.queryRowLimit);
            try
            {
                if (row >= 0)
                {
                    store.setValue(row, heightColumn, table.getRowCount());
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            try
            {
                if (table.getRowCount() > 0)
                {
                    String fileName = p + description + s(22);
                    
                    table.save(fileName);
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            // Depths
            key = nameRoot + s(26);
            table = database.queryRange(s(29), key, Options.queryRowLimit);
            try
            {
                if (row >= 0)
                {
                    store.setValue(row, depthColumn, table.getRowCount());
                }
            }
            catch (Exception w)
            {
                throw w;
            }
            
            try
            {
                if (table.getRowCount() > 0)
                {
                    String fileName = p + description + s(27);
                    
                    table.save(fileName);
                }
            }
            catch (Exception w)
            {
                throw w;
            }
        }
        catch (Exception k)
        {
            ErrorLogger.log(k);
        }
    }
    
    /**
     * Processes a folder
     *
     * @param status handler
     * @param folder to process
     */
    protected void processFolder(StatusSink status, String folder)
    {
        try
        {
            // Verify
            if (folder.equalsIgnoreCase(s(6)))
            {
                return;
            }
            
            // Display
            status.setHint(s(5) + folder);
            
            // status is dereferenced without a null check, so processFolder needs a non-null
            // handler.
            status.setStatus(s(1));
            
            System.out.println(s(5) + folder);
            
            // Load database
            Database database;
            
            // The do-while(false) is a block that break can leave. When the application's current
            // database has this folder's name, it is reused and the file-based load is skipped,
            // unless retryFlag is set; in that case a freshly created handler replaces it.
            do
            {
                if (AppContext2.getInstance().getDatabaseName().equalsIgnoreCase(folder))
                {
                    database = AppContext2.getInstance().getDatabase();
                    
                    if (!retryFlag)
                    {
                        break;
                    }
                }
                
                // Otherwise the path starts from the database directory plus the folder name. A
                // value read from the descriptor file next to it is spliced into the data file
                // name before a handler is created for that file.
                String databaseDescFile = AppContext.getDatabaseDirectory();
                
                databaseDescFile = databaseDescFile + "" + folder;
                
                FieldDescriptor descriptor = new FieldDescriptor();
                
                String databasePath = databaseDescFile + "" + s(4);
                
                descriptor.load(databasePath);
                
                String databaseType = descriptor.getValue(s(3), s(7));
                
                String databaseFile = databaseDescFile + "" + s(2);
                
                databaseFile = databaseFile + "" + databaseType;
                
                databaseFile = databaseFile + "" + s(0);
                
                database = TypeUtils.createDefaultHandler(false, databaseFile);
            } while (false);
            
            // Save
            saveEntry(outputPrefix, folder, database, status);
        }
        catch (Exception k)
        {
            ErrorLogger.log(k);
        }
    }
    
    /**
     * Initializes execution
     *
     * @param status handler
     * @return true if successful
     */
    @Override
    public boolean execute(StatusSink status)
    {
        // flag snapshots retryFlag, so the loop sees one value for the whole run and the catch
        // block flips the value that was current at the start.
        boolean flag = retryFlag;
        try
        {
            // New table
            store = new DefaultGridModel();
            // One text column holds the folder name and five integer columns hold the table row
            // counts; the indices are kept for saveEntry.
            textColumn = store.addColumn(s(11), DataType.Text);
            lengthColumn = store.addColumn(s(8), DataType.Int);
            countColumn = store.addColumn(s(9), DataType.Int);
            widthColumn = store.addColumn(s(10), DataType.Int);
            heightColumn = store.addColumn(s(13), DataType.Int);
            depthColumn = store.addColumn(s(14), DataType.Int);
            
            // Loop through database directories
            String databaseDir = AppContext.getDatabaseDirectory();
            
            {
                File file = new File(databaseDir);
                
                // listFiles returns null when the directory cannot be listed; the resulting
                // exception is caught below, and execute returns false without saving a summary.
                File[] folders = file.listFiles();
                
                for (int i = 0; i < folders.length; i++)
                {
                    if (folders[i].isDirectory())
                    {
                        // Get
                        String folder = folders[i].getName();
                        
                        processFolder(status, folder);
                    }
                    
                    // Cancellation is checked after each entry, so the current folder is finished
                    // first. Setting i to 10000000 then ends the loop for any directory with fewer
                    // entries.
                    if (cancelled)
                    {
                        i = 10000000;
                    }
                    
                    // With retryFlag set at the start, only the first directory entry is
                    // considered.
                    if (flag)
                    {
                        break;
                    }
                } // for
            }
            
            // Save summary
            String file = outputPrefix + "" + s(12);
            
            // The summary is saved even when some folders failed, because processFolder and
            // saveEntry log their own errors instead of throwing.
            store.save(file);
            
            // Success
            return true;
        }
        catch (Exception k)
        {
            try
            {
                ErrorLogger.log(k);
                
                errorMessage = k.getMessage();
                
                failed = true;
                
                // A failure toggles the static retryFlag only when AppContext2.counter is nonzero;
                // because flag holds the start value, the new value is the opposite of the one the
                // run began with.
                if (AppContext2.counter != 0)
                {
                    retryFlag = !flag;
                }
            }
            catch (Exception c)
            {
                throw c;
            }
            
            // Error
            return false;
        }
    }
    
    /**
     * Returns the prepared table entry at index n; valid indices are 0 to 35, and any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String s(int n)
    {
        return strings[n];
    }
    
    private static final String[] strings;
    
    // XOR-decodes a string table entry; always touches at least the first character
    private static String s(char[] cArray, int nSz)
    {
        int n = 0;
        do
        {
            // The XOR key cycles with period five: positions 0, 5, 10 and so on use 4, positions
            // 1, 6 and so on use 31, and the rest use 112, 32 and 114 in turn.
            cArray[n] ^= n % 5 == 0 ? 4 : n % 5 == 1 ? 31 : n % 5 == 2 ? 112 : n % 5 == 3 ? 32 : 114;
            n++;
        }
        while (n < nSz);
        // Interning makes entries with equal text share one String instance.
        return new String(cArray).intern();
    }
    
    // Flags
    public static boolean retryFlag;
    
    static
    {
        // Identical source arrays give identical entries, so the pairs 0 and 2, 3 and 7, 15 and
        // 25, 23 and 30, and 31 and 35 each hold the same text.
        String[] array = new String[36];
        char[] cArray;
        cArray = "+".toCharArray();
        array[0] = s(cArray, cArray.length);
        cArray = "Ko\025N\033jxPD\023p~\022A\001a".toCharArray();
        array[1] = s(cArray, cArray.length);
        cArray = "+".toCharArray();
        array[2] = s(cArray, cArray.length);
        cArray = "`~\004A\020el\025".toCharArray();
        array[3] = s(cArray, cArray.length);
        cArray = "+o\002O\030a|\004\016\002vp\000E\000pv\025S".toCharArray();
        array[4] = s(cArray, cArray.length);
        cArray = "Ag\000O\000pv\036GR".toCharArray();
        array[5] = s(cArray, cArray.length);
        cArray = "f~\023K\007t".toCharArray();
        array[6] = s(cArray, cArray.length);
        cArray = "`~\004A\020el\025".toCharArray();
        array[7] = s(cArray, cArray.length);
        cArray = "HZ>g&L".toCharArray();
        array[8] = s(cArray, cArray.length);
        cArray = "GP%n&".toCharArray();
        array[9] = s(cArray, cArray.length);
        cArray = "SV4t:".toCharArray();
        array[10] = s(cArray, cArray.length);
        cArray = "BP<d7V".toCharArray();
        array[11] = s(cArray, cArray.length);
        cArray = "wj\035M\023vf^C\001r".toCharArray();
        array[12] = s(cArray, cArray.length);
        cArray = "LZ9g:P".toCharArray();
        array[13] = s(cArray, cArray.length);
        cArray = "@Z t:".toCharArray();
        array[14] = s(cArray, cArray.length);
        cArray = "[".toCharArray();
        array[15] = s(cArray, cArray.length);
        cArray = "[|\037U\034pl^C\001r".toCharArray();
        array[16] = s(cArray, cArray.length);
        cArray = "[G".toCharArray();
        array[17] = s(cArray, cArray.length);
        cArray = "ag\000O\000p".toCharArray();
        array[18] = s(cArray, cArray.length);
        cArray = "[s\025N\025pw\003\016\021wi".toCharArray();
        array[19] = s(cArray, cArray.length);
        cArray = "[h\031D\006ll^C\001r".toCharArray();
        array[20] = s(cArray, cArray.length);
        cArray = "Ag\000O\000pv\036GRas\025V\023pv\037N\001".toCharArray();
        array[21] = s(cArray, cArray.length);
        cArray = "[w\025I\025lk\003\016\021wi".toCharArray();
        array[22] = s(cArray, cArray.length);
        cArray = "M[".toCharArray();
        array[23] = s(cArray, cArray.length);
        cArray = "[F".toCharArray();
        array[24] = s(cArray, cArray.length);
        cArray = "[".toCharArray();
        array[25] = s(cArray, cArray.length);
        cArray = "[E".toCharArray();
        array[26] = s(cArray, cArray.length);
        cArray = "[{\025P\006ll^C\001r".toCharArray();
        array[27] = s(cArray, cArray.length);
        cArray = "TP#i&MP>s".toCharArray();
        array[28] = s(cArray, cArray.length);
        cArray = "AS5v3PV?n!".toCharArray();
        array[29] = s(cArray, cArray.length);
        cArray = "M[".toCharArray();
        array[30] = s(cArray, cArray.length);
        cArray = "TP9n&".toCharArray();
        array[31] = s(cArray, cArray.length);
        cArray = "JP".toCharArray();
        array[32] = s(cArray, cArray.length);
        cArray = "HV>e".toCharArray();
        array[33] = s(cArray, cArray.length);
        cArray = "Ag\000O\000p?\024A\006e}\021S\027$y\037L\026am\003".toCharArray();
        array[34] = s(cArray, cArray.length);
        cArray = "TP9n&".toCharArray();
        array[35] = s(cArray, cArray.length);
        strings = array;
    }
}
