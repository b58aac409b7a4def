/*
 * Exports the application's current table to a comma-separated text file named by the user.
 * execute prompts for a name and builds a path under a folder resolved inside the data folder. It
 * writes a header line of column names, each tagged with its type, then one line per row,
 * reporting progress to the status sink as it goes. The constructor sets the task's inherited
 * display and sizing fields. Failures are logged and recorded on the task rather than thrown.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExporter extends Task2
{
    /**
     * When nonzero, execute's loops stop after their first iteration; it is read once per call.
     */
    public static int loopGuard;

    /**
     * Nine entries filled by the static initializer: the task title, the two prompt arguments, the
     * folder name, the suffix added to the file name, the status hint and the three type tags for
     * headers.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static
    {
        // The first buffer fills index 0 and the default case loads index 1; each state n then
        // stores index n + 1 and loads the buffer for n + 2, until state 7 stores index 8 and
        // publishes the array.
        String[] decoded = new String[9];
        String[] slot = decoded;
        int index = 0;
        String buffer = "tj8\005%E{&\015wEz-J#Pp$\017";
        int state = -1;
        outer:
        do
        {
            int prevState = state;
            char[] chars = buffer.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] src = chars;
            int needsPass = len > 1 ? 1 : 0;

            while (true)
            {
                if (needsPass != 0)
                {
                    if (end > pos)
                    {
                        needsPass = 0;
                    }
                    else
                    {
                        // prevState records which buffer was just finished, and so which slot
                        // receives the text.
                        String piece = new String(src).intern();
                        int k = end;
                        switch (prevState)
                        {
                        case 0:
                            slot[index] = piece;
                            slot = decoded;
                            index = 2;
                            buffer = "Tj8\005%E";
                            state = 1;
                            continue outer;
                        case 1:
                            slot[index] = piece;
                            slot = decoded;
                            index = 3;
                            buffer = "\013{";
                            state = 2;
                            continue outer;
                        case 2:
                            slot[index] = piece;
                            slot = decoded;
                            index = 4;
                            buffer = "\013v";
                            state = 3;
                            continue outer;
                        case 3:
                            slot[index] = piece;
                            slot = decoded;
                            index = 5;
                            buffer = "Es*\0062";
                            state = 4;
                            continue outer;
                        case 4:
                            slot[index] = piece;
                            slot = decoded;
                            index = 6;
                            buffer = "\037q;\034";
                            state = 5;
                            continue outer;
                        case 5:
                            slot[index] = piece;
                            slot = decoded;
                            index = 7;
                            buffer = "\u007fs%\017w^th\036?T2-\022'^`<\0173\021f)\010;T";
                            state = 6;
                            continue outer;
                        case 6:
                            slot[index] = piece;
                            slot = decoded;
                            index = 8;
                            buffer = "tj8\005%E2<\0135]w";
                            state = 7;
                            continue outer;
                        case 7:
                            slot[index] = piece;
                            strings = decoded;
                            break outer;
                        default:
                            slot[index] = piece;
                            slot = decoded;
                            index = 1;
                            buffer = "\013t";
                            state = 0;
                            continue outer;
                        }
                    }
                }
                else
                {
                    char[] work = src;
                    int k = pos;
                    for (;;)
                    {
                        char ch = work[k];
                        int key;
                        switch (pos % 5)
                        {
                        case 0:
                            key = 49;
                            break;
                        case 1:
                            key = 18;
                            break;
                        case 2:
                            key = 72;
                            break;
                        case 3:
                            key = 106;
                            break;
                        default:
                            key = 87;
                            break;
                        }
                        work[k] = (char) (ch ^ key);
                        pos++;
                        if ((end = end) != 0) break;
                        work = src;
                        k = end;
                    }
                    needsPass = 1;
                }
            }
        } while (true);
    }

    @Override
    protected void init() {}

    /**
     * Sets fields inherited from Task2; how they are used is up to that class.
     */
    public TableExporter()
    {
        active = true;
        title = strings[8];
        modal = false;
        capacity = 512;
    }

    @Override
    public boolean execute(StatusSink statusSink)
    {
        int guard = loopGuard;
        try
        {
            // The entered name goes into the path unchanged, so it alone decides the file name
            // inside the resolved folder.
            String name = Dialogs.prompt(strings[7], strings[5]);
            AppContext2 appContext = AppContext2.getInstance();
            DataTable2 table = appContext.getTable();
            // The output file is dir + "/" + name + strings[6], in a folder resolved from the data
            // folder and strings[2].
            String dir = FileUtil.resolveFolder(appContext.getDataFolder(), strings[2]);
            String path = dir + "/" + name + strings[6];
            statusSink.setHint(strings[0]);
            // FileWriter creates the file, or overwrites an existing one, at that path.
            BufferedWriter writer = new BufferedWriter(new FileWriter(path));
            for (int column = 0; column < table.getColumnCount(); column++)
            {
                try
                {
                    // A comma goes before every column except the first, so no line starts or ends
                    // with one.
                    if (column >= 1)
                    {
                        writer.write(",");
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }
                String header = table.getColumnName(column);
                // Int, Float and Double columns get strings[3], strings[1] and strings[4] appended
                // to their name; other types keep the bare name.
                if (table.getColumnType(column) == DataType.Int)
                {
                    header = header + strings[3];
                }
                if (table.getColumnType(column) == DataType.Float)
                {
                    header = header + strings[1];
                }
                if (table.getColumnType(column) == DataType.Double)
                {
                    header = header + strings[4];
                }
                writer.write(header);
                if (guard != 0) break;
            }
            writer.newLine();
            for (int row = 0; row < table.getRowCount(); row++)
            {
                for (int col = 0; col < table.getColumnCount(); col++)
                {
                    try
                    {
                        if (col >= 1)
                        {
                            writer.write(",");
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                    // Each cell is written as getText returns it, with commas only between cells.
                    writer.write(table.getText(row, col));
                    if (guard != 0) break;
                }
                writer.newLine();
                // Progress is reported on row 0 and on every 1000th row after it. With 4000 rows,
                // row 1000 reports 100 * 1000 / 4001, about 24.99; the + 1 keeps the ratio below
                // 100.
                if (row % 1000 == 0)
                {
                    statusSink.setRatio(100.0 * row / (table.getRowCount() + 1));
                }
                if (guard != 0) break;
            }
            // Closing flushes the buffered lines to the file before success is reported.
            writer.close();
            return true;
        }
        catch (Exception e)
        {
            // The exception's message goes into errorMessage and failed is set, so the caller can
            // report why false came back.
            ErrorLogger.log(e);
            this.errorMessage = e.getMessage();
            failed = true;
            return false;
        }
    }
}
