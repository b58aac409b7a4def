//////////////////////////////////////////////////////////
/**
 * Builds level series from the loaded surface grids
 */
public class SurfaceModel extends Task2
{  
    /**
     * Passed to every grid load, height first.
     */
    protected double  width = 100;
    protected double  height = 100;

    /**
     * execute recomputes this from the value range on each run, and both row buffers are sized
     * from it.
     */
    protected int    levelCount = 100;
    /**
     * Vertical spacing between successive levels in each output series; it is also written as the
     * writer's step.
     */
    protected float  levelStep = 10;

    protected float[]  rowBuffer;
    protected float[]  rowCopy;

    /**
     * Written for levels at or above the base value of a cell.
     */
    protected double fillValue = 10000.0;

    protected Calculator surfaceGrid;
    protected float[][]    surfaceValues;

    protected Calculator baseGrid;
    protected float[][]    baseValues;

    protected Calculator topGrid;
    protected float[][]    topValues;

    protected Calculator bottomGrid;
    protected float[][]    bottomValues;

    protected Calculator lowGrid;
    protected float[][]    lowValues;

    /** Lowest top value  */
    protected  double minValue = Double.MAX_VALUE;

    /** Highest surface value  */
    protected  double maxValue = -Double.MAX_VALUE;

    protected double maxDepth = 200.0;

    protected boolean clampEnabled = true;

    protected int stride = 1;

    ////////////////////////////////////////
    public SurfaceModel(){

        // active, title, modal and capacity are inherited from Task2; the title is the first
        // decoded string.
        active = true;
        title = STRINGS[0];
        modal   = false;

        capacity = 512;
    }
    ////////////////////////////////////////////
    @Override
    protected void init(){}

    /**
     * Writes one record per grid cell, one data set per grid row
     */
    @Override
    public boolean execute(StatusSink sink)
    {
        int let = ModelState.flag;

        try {

            // Refreshes the shared context once per run; later it supplies the name used for the
            // output.
            AppContext2 app_set = AppContext2.getInstance();

            app_set.refresh();

            // Load the grids
            surfaceGrid = Resources.loadGrid( height, width, STRINGS[10], false);
            // Loads five grids, one under a fixed name and four under the horizon and boundary
            // names from Options; every later loop uses the top grid's row and column counts for
            // all five arrays, so they must share its shape.
            surfaceValues = surfaceGrid.getCells();

            baseGrid = Resources.loadGrid( height, width, Options.getHorizonName(0), false);
            baseValues = baseGrid.getCells();

            topGrid = Resources.loadGrid( height, width, Options.getHorizonName(1), false);
            topValues = topGrid.getCells();

            bottomGrid = Resources.loadGrid( height, width, Options.getBoundaryName(0), false);
            bottomValues = bottomGrid.getCells();

            lowGrid = Resources.loadGrid( height, width, Options.getBoundaryName(1), false);
            lowValues = lowGrid.getCells();

            // Calculate the maximum and minimum level
            for(int i = 0; i < topGrid.getRowCount(); ++i){

                for(int j = 0; j < topGrid.getColumnCount(); ++j){

                    float zt = topValues[i][j];
                    float zh =  surfaceValues[i][j];

                    // The range runs from the lowest top value to the highest surface value.
                    // minValue and maxValue are fields, not locals, so they keep values from
                    // earlier runs and a later run can only widen the range.
                    minValue = Math.min( minValue, zt);
                    maxValue = Math.max( maxValue, zh);

                    if(let != 0) break;
                }
                if(let != 0) break;
            }

            // levelCount covers the range in levelStep steps plus five: a range of 20 to 120 with
            // step 10 gives 5 + 10 = 15 levels, and because the cast truncates, a range of 95
            // gives 5 + 9 = 14.
            try {

                // Number of levels and stride
                levelCount = 5 + (int) ( (maxValue - minValue) / levelStep);
                stride = (int) (maxDepth / levelStep);
                stride = Math.max(1, stride);

                if(maxDepth < 1) clampEnabled = false;

            } catch(Exception e){
                throw e;
            }

            // Buffer initialization
            rowBuffer = new float[levelCount];
            // Both buffers are reused for every cell: rowBuffer is filled level by level, then
            // copied into rowCopy, which is handed to the record's series.
            rowCopy    = new float[levelCount];

            // The writer gets its name, step and level count, then eight integer settings in one
            // group, all before writeHeader; the same eight names are later added as columns to
            // each row's data set.
            SeriesWriter dst = new SeriesWriter();

            dst.name = app_set.getCurrentName() + "" + STRINGS[11];
            dst.step = levelStep;
            dst.count = levelCount;

            dst.config = new Config();

            // Each setting pairs a name from STRINGS with its own integer argument; none of these
            // settings depends on the grid data.
            dst.config.addSetting( STRINGS[7], STRINGS[4], DataType.Int, DataType.Int, 200, OptionFlag.None, 1);
            dst.config.addSetting( STRINGS[7], STRINGS[2], DataType.Int, DataType.Int, 204, OptionFlag.None, 1);
            dst.config.addSetting( STRINGS[7], STRINGS[1], DataType.Int, DataType.Int, 208, OptionFlag.None, 1);
            dst.config.addSetting( STRINGS[7], STRINGS[6], DataType.Int, DataType.Int, 212, OptionFlag.None, 1);
            dst.config.addSetting( STRINGS[7], STRINGS[3], DataType.Int, DataType.Int, 228, OptionFlag.None, 1);
            dst.config.addSetting( STRINGS[7], STRINGS[5], DataType.Int, DataType.Int, 216, OptionFlag.None, 1);
            dst.config.addSetting( STRINGS[7], STRINGS[9], DataType.Int, DataType.Int, 220, OptionFlag.None, 1);
            dst.config.addSetting( STRINGS[7], STRINGS[8], DataType.Int, DataType.Int, 224, OptionFlag.None, 1);

            // The header is written after every setting is added and before any row data.
            dst.writeHeader();

            for(int i = 0; i < topGrid.getRowCount(); ++i){

                // Each grid row gets its own data set with the same eight columns; it holds one
                // record per grid column and is written as one block.
                DataSet out = new DataSet();

                int x_field       = out.getSchema().addColumn( STRINGS[7], STRINGS[4], DataType.Int);
                int y_field       = out.getSchema().addColumn( STRINGS[7], STRINGS[2], DataType.Int);
                int row_field     = out.getSchema().addColumn( STRINGS[7], STRINGS[1], DataType.Int);
                int column_field  = out.getSchema().addColumn( STRINGS[7], STRINGS[6], DataType.Int);

                int base_field    = out.getSchema().addColumn( STRINGS[7], STRINGS[5], DataType.Int);
                int top_field     = out.getSchema().addColumn( STRINGS[7], STRINGS[9], DataType.Int);
                int bottom_field  = out.getSchema().addColumn( STRINGS[7], STRINGS[8], DataType.Int);
                int surface_field = out.getSchema().addColumn( STRINGS[7], STRINGS[3], DataType.Int);

                for(int j = 0; j < topGrid.getColumnCount(); ++j){

                    // Coordinates come from the top grid for every cell.
                    double x = topGrid.getCellX(i, j);
                    double y =  topGrid.getCellY(i, j);

                    double zt = (double) topValues[i][j];
                    double zb = (double) bottomValues[i][j];
                    double zl = (double) lowValues[i][j];

                    double zs = (double) baseValues[i][j];
                    double zh  = (double) surfaceValues[i][j];

                    for(int k = 0; k < levelCount; ++k){

                        // Level k lies k steps below the cell's surface value; with zh = 100 and
                        // step 10, level 3 is at 70.
                        double depth = zh - k * levelStep;

                        // Levels at or above the base get fillValue, the rest get the bottom
                        // value, and levels below the top then get the low value instead: with zh
                        // 100, zs 80 and zt 50, levels 0-2 (100, 90, 80) get fillValue, levels 3-5
                        // (70, 60, 50) get zb, and from level 6 (40) on they get zl. The top test
                        // runs last and overrides either earlier choice, so when zt is above zs,
                        // even levels at or above the base take zl.
                        try {

                            // At or above the base level
                            if(depth >= zs)

                                rowBuffer[k] = (float) fillValue;

                            else

                                rowBuffer[k] =  (float) zb;

                            // Below the top level
                            if(depth < zt)

                                rowBuffer[k] =  (float) zl;

                        } catch(Exception e){
                            throw e;
                        }

                        if(let != 0) break;
                    }

                    // Copy into the output buffer
                    for(int k = 0; k < levelCount; ++k){

                        rowCopy[k] = rowBuffer[k];

                        if(let != 0) break;
                    }

                    // Each record holds the cell's base, top, bottom and surface values, its row
                    // and column, its coordinates, and the levelCount-long series.
                    Record t = out.addRecord();

                    t.getValues().set(base_field, zs);
                    t.getValues().set(top_field, zt);
                    t.getValues().set(bottom_field, zb);

                    t.getValues().set( row_field, i);
                    t.getValues().set( column_field, j);
                    t.getValues().set( x_field, x);
                    t.getValues().set( y_field, y);

                    t.getValues().set( surface_field, zh);
                    t.getSeries().setValues( rowCopy, levelCount);

                    if(let != 0) break;
                }

                // Each row's data set is written as soon as all of its cells are done.
                dst.write( out, false);

                if(let != 0) break;
            }

        } catch(Exception e){

            // Any exception from loading, computing or writing ends the run; rows already written
            // stay written, the message goes to the inherited errorMessage, and failed is set.
            ErrorLogger.log(e);

            errorMessage = e.getMessage();
            failed = true;

            return false;
        }

        return true;
    }

    ////////////////////////////////////////
    private static final String[] STRINGS;

    static {

        // Strings are decoded once when the class loads and are used only by index throughout the
        // class, so entries must keep their order.
        String[] encoded = { "U\012lyg7\014pgev\034`5or\011`y#z\020apo", "e\020r", "n", "d\012wsbt\032", "o", "u\036vp", "t\020i", "z\020apo", "u\020qalz", "c\020u", "d\012wsbt\032", "H\023`cf{\014" };

        STRINGS = new String[encoded.length];

        for(int n = 0; n < encoded.length; ++n){

            // The do-while transforms at least one character, so every entry must be non-empty;
            // all of the shown entries are.
            char[] chars = encoded[n].toCharArray();
            int pos = 0;

            // Each character is XOR-ed with a key repeating every five characters
            do {
                int key;

                // The key depends only on the position mod 5, so positions 0, 5 and 10 share the
                // first key, and position 7 uses the third.
                switch(pos % 5){
                    case 0:  key = 23;  break;
                    case 1:  key = 127; break;
                    case 2:  key = 5;   break;
                    case 3:  key = 21;  break;
                    default: key = 3;   break;
                }

                chars[pos] = (char) (chars[pos] ^ key);
                pos++;

            } while(pos < chars.length);

            // Interning makes equal decoded strings share one instance.
            STRINGS[n] = new String(chars).intern();
        }
    }
}
