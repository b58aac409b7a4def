import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class GridExporter extends Task2 {

    public String sourceName = "";
    public String outputPath = "";

    protected String rowFormat = STRINGS[1];
    protected String cellFormat = STRINGS[0];
    protected String nodataFormat = STRINGS[0];
    protected String blankFormat = "";

    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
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

    public GridExporter() {
        this.active = true;
        title = STRINGS[2];
        modal = false;
        capacity = 512;
    }

    protected BufferedWriter writeHeader() {

        BufferedWriter writer;

        try {
            String textTile;
            String now = (new Date()).toString();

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

            String tableName = STRINGS[15];

            // Get appropriate columns
            AppContext2 ctx = AppContext2.getInstance();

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

            shooting_t = ctx.getTables().query(STRINGS[18], tableName, 2000000);
            shooting_xLoc = shooting_t.columnIndex(STRINGS[22]);
            shooting_yLoc = shooting_t.columnIndex(STRINGS[21]);
            shooting_zLoc = shooting_t.columnIndex(STRINGS[14]);
            shooting_mLoc = shooting_t.columnIndex(STRINGS[24]);

            DataSet res = new DataSet();

            BufferedWriter writer = writeHeader();

            for (int k3 = 0; k3 < shooting_t.rowCount(); k3++) {
                int seq1 = shooting_t.getInt(k3, shooting_xLoc);
                int mers = shooting_t.getInt(k3, shooting_yLoc);
                shooting_t.getInt(k3, shooting_zLoc);
                int specialValueShooting_1 = shooting_t.getInt(k3, shooting_mLoc);

                res.clear(false);
                ctx.getGrids().load(res, STRINGS[24], specialValueShooting_1, specialValueShooting_1);
                ColumnIndex shopntPropertyIdx = new ColumnIndex();

                int shopntPropertyIdx3 = res.properties().indexOf(STRINGS[16], STRINGS[23]);
                int shoppingColumn = res.properties().indexOf(STRINGS[16], sourceName);
                int susColumn = -9999;

                if (res.properties().contains(STRINGS[16], STRINGS[13])) {
                    susColumn = res.properties().indexOf(STRINGS[16], STRINGS[13]);
                }

                writer.write(String.format(this.rowFormat, mers, seq1));
                writer.newLine();

                for (int k1 = 0; k1 < res.size(); k1++) {
                    int shppingColumnFactor = res.get(k1).values().getInt(shopntPropertyIdx3);
                    shopntPropertyIdx.put(shppingColumnFactor, k1 );
                }

                for (int i = m0; i <= m1; i++) {
                    boolean cdpPresent = false;

                    if (shopntPropertyIdx.contains(i) ) {
                        boolean sus = false;

                        int idx_2 = shopntPropertyIdx.get(i);
                        Record abc = res.get(idx_2);

                        if (susColumn >= 0) {
                            sus = abc.values().getBoolean( susColumn );
                        }

                        if (! sus) {
                            int measured = res.get(idx_2).values().getInt(shoppingColumn);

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

                idx.setRatio( 100.0 * k3 / shooting_t.rowCount() );

            }

            writer.close();

            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
            errorMessage = e.getMessage();
            failed = true;
        }

        return false;
    }

    @Override
    protected void init() {

    }
}
