/*
 * Exports one grid column to a text file. writeHeader opens the output and writes a fixed header
 * block. execute checks that the required grid columns exist and reads an inclusive sequence range
 * from settings. It then walks the rows of a database query, writing a row line (line, shot) per
 * row. That is followed by one line for every sequence number in the range, holding either the
 * measured value or a blank. Failures set the inherited failed flag and errorMessage, and progress
 * goes to the StatusSink.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class GridExporter extends Task2 {

    /**
     * sourceName is the grid column being exported and must exist among the grid columns;
     * outputPath is truncated and rewritten by writeHeader.
     */
    public String sourceName = "";
    public String outputPath = "";

    /**
     * rowFormat takes two int arguments (line, shot), cellFormat one string, and the empty
     * blankFormat yields a blank line.
     */
    protected String rowFormat = STRINGS[1];
    protected String cellFormat = STRINGS[0];
    protected String nodataFormat = STRINGS[0];
    protected String blankFormat = "";

    /**
     * Decoded once at class load; entries supply header text, format patterns, query text,
     * settings keys, column names and error messages.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "Ix", " B\036\037HIop\011 #_p\u007f\014", ")s 5\032\030+7(\001\010+1.\034\036b2/\034\011",
            "O+?4\015Li<5\013\007+ ?\032Lx85\034V+9.\033Lg94\015Lj>>H\037c?.DL\u007f8?\006Ld>?H\000b>?H\034n\"z\033\011z%?\006\017np4\035\001i5(",
            "O+7(\001\010+1.\034\036b2/\034\011+5\"\030\003y$", "O+14H\011f .\021Lg94\015V+>5H\032j</\015",
            "O+&;\004\031n#`H\033c?6\015Le%7\012\011y#", "O(syKO(s", "O+'(\001\030\u007f54H",
            "O+#?\031\031n>9\015Le%7\012\011y#`H\037n$.\001\002l#z\015\024{?(\034Bm9(\033\030X5+\035\011e3?H\030dp?\020\034d\".F\000j#.;\011z%?\006\017n",
            "O+1.\034\036b2/\034\0111p\u007f\033",
            "O+#5\035\036h5`H\030c5z\017\036b4z\032\011h?(\014\037+?<H\030c5z\030\036d:?\013\030",
            "O+65\032\001j$`H\030n(.DLd>?H\032j</\015Ljp6\001\002n", "?^\003\012-/_", ")G\025\014",
            "?N\034\037+8+zz.>D\035z;$D\004\011H#Y\024\037:LI\011z;$D\004", "\013y9>",
            "\011s 5\032\030%63\032\037\u007f\003?\031\031n>9\015", "?C\037\016;",
            "\011s 5\032\030%<;\033\030X5+\035\011e3?",
            "8c5z\016\005y#.H\037n!/\015\002h5z\006\031f2?\032Lf%)\034Li5z\012\011g?-H\030c5z\004\015x$",
            " B\036\037", "?C\037\016", "?N\001", "/N\034\026",
            "8c5z\017\036b4z\000\015xp4\007Lx%9\000Lh?6\035\001e"
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Stored strings are XOR-scrambled with a repeating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Sets the inherited Task2 fields: active, the title, non-modal and a capacity of 512.
     */
    public GridExporter() {
        this.active = true;
        title = STRINGS[2];
        modal = false;
        capacity = 512;
    }

    /**
     * Returns the open writer positioned after the header, leaving it to the caller to close; on
     * any exception it logs and returns null.
     */
    protected BufferedWriter writeHeader() {

        BufferedWriter writer;

        try {
            String textTile;
            // Timestamp uses Date.toString, the current local time in the default format.
            String now = (new Date()).toString();

            // The only header line that varies with the exported column.
            textTile = String.format(STRINGS[10], sourceName);

            writer = new BufferedWriter( new FileWriter(outputPath) );

            writer.write(STRINGS[7]);
            writer.newLine();
            writer.write(STRINGS[4]);
            writer.newLine();
            writer.write(STRINGS[8] + now);
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write(STRINGS[12]);
            writer.newLine();
            writer.write(STRINGS[3]);
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write(STRINGS[6]);
            writer.newLine();
            writer.write(STRINGS[9]);
            writer.newLine();
            writer.write(STRINGS[5]);
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write(STRINGS[11]);
            writer.newLine();
            writer.write(textTile);
            writer.newLine();
            writer.write("");
            writer.newLine();
            writer.write(STRINGS[7]);
            writer.newLine();

        } catch (Exception ex) {
            ErrorLogger.log(ex);
            writer = null;
        }

        return writer;
    }

    @Override
    public boolean execute(StatusSink idx) {
        try {

            String sql = STRINGS[15];

            // Get appropriate columns
            AppContext2 ctx = AppContext2.getInstance();

            // Both required columns are checked before any query runs, and either failure reports
            // the same message.
            if (!ctx.getGrids().getColumns().contains(STRINGS[23])) {
                failed = true;
                errorMessage = STRINGS[25];
                return false;
            }
            if (!ctx.getGrids().getColumns().contains(sourceName)) {
                failed = true;
                errorMessage = STRINGS[25];
                return false;
            }

            int testingIndex = ctx.getGrids().getColumns().indexOf(sourceName);
            DataType testingType = ctx.getGrids().getColumns().typeOf(testingIndex);

            boolean useAsMeasured;

            if ( testingType == DataType.Int || testingType == DataType.Short ) {
                useAsMeasured = true;
            } else {
                useAsMeasured = false;
            }

            // Get sequence number range
            int m0 = ctx.getSettings().getInt(STRINGS[17], -99999);
            int m1 = ctx.getSettings().getInt(STRINGS[19], -99999);

            if ( m0 >= m1 ) {
                failed = true;
                errorMessage = STRINGS[20];
                return false;
            }

            /*
            *
            *       Fetch shooting info
            *
            */
            DataTable shooting_t;
            int shooting_xLoc, shooting_yLoc, shooting_zLoc, shooting_mLoc;

            // One row per shooting record; the four column positions are looked up once and reused
            // in every iteration.
            shooting_t = ctx.getDatabase().query(STRINGS[18], sql, Options.DEFAULT);
            shooting_xLoc = shooting_t.getColumnIndex(STRINGS[22]);
            shooting_yLoc = shooting_t.getColumnIndex(STRINGS[21]);
            shooting_zLoc = shooting_t.getColumnIndex(STRINGS[14]);
            shooting_mLoc = shooting_t.getColumnIndex(STRINGS[24]);

            DataSet res = new DataSet();

            BufferedWriter writer = writeHeader();

            for (int k3 = 0; k3 < shooting_t.getRowCount(); k3++) {
                int shot = shooting_t.getInt(k3, shooting_xLoc);
                int line = shooting_t.getInt(k3, shooting_yLoc);
                shooting_t.getInt(k3, shooting_zLoc);
                int specialValueShooting_1 = shooting_t.getInt(k3, shooting_mLoc);

                // res is cleared and reloaded for each row, passing the row's key value as both
                // bounds of the load.
                res.reset(false);
                ctx.getGrids().load(res, STRINGS[24], specialValueShooting_1, specialValueShooting_1);
                // Maps each loaded record's sequence value to its position in res, rebuilt for
                // every row.
                ColumnIndex shopntPropertyIdx = new ColumnIndex();

                int shopntPropertyIdx3 = res.getSchema().getColumnIndex(STRINGS[16], STRINGS[23]);
                int shoppingColumn = res.getSchema().getColumnIndex(STRINGS[16], sourceName);
                // -9999 means no flag column, in which case every record counts as not flagged.
                int susColumn = -9999;

                if (res.getSchema().hasColumn(STRINGS[16], STRINGS[13])) {
                    susColumn = res.getSchema().getColumnIndex(STRINGS[16], STRINGS[13]);
                }

                writer.write(String.format(this.rowFormat, line, shot));
                writer.newLine();

                for (int k1 = 0; k1 < res.size(); k1++) {
                    int shppingColumnFactor = res.getRecord(k1).getValues().getInt(shopntPropertyIdx3);
                    shopntPropertyIdx.put(shppingColumnFactor, k1 );
                }

                // Exactly m1 - m0 + 1 lines follow every row line, so blocks stay aligned. A value
                // is written only if the sequence number is present, its record is not flagged and
                // the value exceeds -9998; -9998 and below become blank lines.
                for (int i = m0; i <= m1; i++) {
                    boolean cdpPresent = false;

                    if (shopntPropertyIdx.contains(i) ) {
                        boolean sus = false;

                        int idx_2 = shopntPropertyIdx.get(i);
                        Record abc = res.getRecord(idx_2);

                        if (susColumn >= 0) {
                            sus = abc.getValues().getBoolean( susColumn );
                        }

                        if (! sus) {
                            int measured = res.getRecord(idx_2).getValues().getInt(shoppingColumn);

                            if (measured > -9998) {
                                writer.write( String.format(this.cellFormat, Integer.toString(measured)) );
                                writer.newLine();

                                cdpPresent = true;
                            }

                        }
                    }

                    try {
                        if ( !cdpPresent ) {
                            writer.write(String.format(this.blankFormat));
                            writer.newLine();
                        }
                    } catch ( Exception exxxxx ) {
                        throw exxxxx;
                    }

                }

                // Ratio runs from 0 up to just below 100; with 4 rows it reports 0, 25, 50 and 75.
                idx.setRatio( 100.0 * k3 / shooting_t.getRowCount() );

            }

            // The writer is closed only on this success path.
            writer.close();

            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
            // Exception messages can be null, so errorMessage may end up null.
            errorMessage = e.getMessage();
            failed = true;
        }

        return false;
    }

    @Override
    protected void init() {

    }
}
