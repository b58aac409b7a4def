/*
 * Reads a line-based input file of tagged records into in-memory tables, writes those tables to
 * two databases under a new output folder, then pairs interpolated points from two point tables
 * into grid rows that are streamed to an output dataset. execute fixes the order: it reads and
 * checks the dialog values for scale, mode, input file, suffix and folder, then loadTables defines
 * every column and opens the output writer, loadCsv fills the tables, the databases are written,
 * writeGrid emits the output rows, and a description file records the counts. Every step shares
 * state through instance fields, so loadTables must run before loadCsv and writeGrid, and
 * writeGrid only finds pairs after loadCsv has filled the point tables. A failing check sets
 * errorMessage and failed and makes execute return false. Table names, column names, tags and file
 * names all come from s(n), a string table decoded once when the class loads.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Reports its outcome through the errorMessage and failed fields it inherits from Task2 and checks
 * the inherited cancelled flag while reading; execute is the entry point and every false it
 * returns follows a step that set failed.
 */
public class GridBuilder2 extends Task2 {

	// file paths
	protected String prefix = "";
    /**
     * Filled by readPrefix from the dialog. It is appended directly to prefix to form basePath.
     */
    protected String suffix = "";
    /**
     * Set by checkOutputFolder; every output file and table path is derived from it by
     * concatenation or FileUtil.combine.
     */
    protected String basePath = "";
    /**
     * Computed in loadTables from basePath, so it is only meaningful after checkOutputFolder has
     * succeeded; the writer and the final DatasetIndex both use it.
     */
    protected String outputDir = "";
    /**
     * Stays null until checkInputFile runs; loadCsv opens it with a FileReader.
     */
    protected String inputFile = null;
    /**
     * Holds either the dialog text that matched s(49) or the fallback s(50); it is both parsed
     * into the viewport scale and stored in the description file.
     */
    protected String scaleText = "";
    /**
     * Holds either the dialog text that matched s(59) or the fallback s(61); it is only copied
     * into the description file.
     */
    protected String modeText = "";
    /**
     * Scaled by readScale, then asked by addCell to locate each midpoint and report its column and
     * row; execute saves it after writeGrid.
     */
    protected PlotState viewport = new PlotState();

    // A tables
    protected DataTable tableA = new DefaultGridModel();
    
    /**
     * The aCol, gCol, nCol and tCol fields hold the indexes returned by addColumn in loadTables
     * and are only valid after that call.
     */
    protected int aColKey;
    protected int aColX;
    protected int aColY;
    protected int aColWeight;
    protected int aColLevel;

    // G tables
    protected DataTable tableG = new DefaultGridModel();
    
    protected int gColKey;
    protected int gColX;
    protected int gColY;
    protected int gColWeight;
    protected int gColLevel;
    protected int gColLabel;

    // N tables
    protected DataTable tableN = new DefaultGridModel();
    
    protected int nColKey;
    protected int nColX;
    protected int nColY;
    protected int nColWeight;
    protected int nColZ;

    // T tables
    protected DataTable tableT = new DefaultGridModel();
    
    protected int tColKey;
    protected int tColX;
    protected int tColY;
    protected int tColZ;
    protected int tColWeight;

    // Z tables
    protected DataTable tableZ = new DefaultGridModel();
    protected ColumnIndex indexA = new ColumnIndex();
    /**
     * Maps the pair (zColMin value, zColX value) of each tableJ2 row to that row's index;
     * writeGrid fills it and addCell reads it.
     */
    protected Cache<Integer> cellMapA = new Cache();
    /**
     * These zCol indexes address columns of tableJ2, not tableZ; tableZ uses the oCol indexes
     * below.
     */
    protected int zColId;
    protected int zColX;
    protected int zColMin;
    protected int zColStep;
    protected int zColLon;
    protected int zColLat;
    protected int zColWeight;

    // J Tables
    protected DataTable tableJ = new DefaultGridModel();
    protected ColumnIndex indexB = new ColumnIndex();
    /**
     * Maps the pair (jColMin value, jColX value) of each tableJ row to that row's index; writeGrid
     * fills it and addCell reads it.
     */
    protected Cache<Integer> cellMapB = new Cache();
    protected int jColId;
    protected int jColX;
    protected int jColMin;
    protected int jColStep;
    protected int jColLon;
    protected int jColLat;
    protected int jColWeight;
    
    /**
     * Receives the interpolated points from s(53) records in loadCsv; addCell treats each of its
     * rows as the first point of a pair.
     */
    protected DataTable tableJ2 = new DefaultGridModel();
    
    /**
     * Columns of tableZ, the buffer of output rows that addCell fills and outputWriter drains.
     */
    protected int oColSeq;
    protected int oColKind;
    protected int oColRow;
    protected int oColX;
    protected int oColY;
    protected int oColWeight;

    // record output count
    protected int emitCount = 0;

    // running sequence for output rows
    protected int seqCounter = 999;

    // output table writer
    protected DataTable2 outputWriter;
    
    /**
     * Only sets the inherited title from the string table and capacity to 1024; tables get their
     * columns later in loadTables.
     */
    public GridBuilder2()
    {
        title = s(58);
        capacity = 0x400;
    }

    /**
     * Intentionally does nothing; all setup happens inside execute so that the dialog values are
     * known first.
     */
    @Override
    protected void init()
    {
    }

    /**
     * Adds the columns of every table in a fixed order and keeps the returned indexes. tableA and
     * tableG share their first five column names, and tableN and tableT share all five of theirs.
     * Any exception is logged, stored in errorMessage and turned into false.
     */
    protected boolean loadTables()
    {
        try
        {
            tableG.setName(s(28));
            gColKey = tableG.addColumn(s(37), DataType.Int);
            gColX = tableG.addColumn(s(29), DataType.Int);
            gColY = tableG.addColumn(s(46), DataType.Int);
            gColWeight = tableG.addColumn(s(45), DataType.Float);
            gColLevel = tableG.addColumn(s(44), DataType.Int);
            gColLabel = tableG.addColumn(s(43), DataType.Text);

            tableA.setName(s(25));
            aColKey = tableA.addColumn(s(37), DataType.Int);
            aColX = tableA.addColumn(s(29), DataType.Int);
            aColY = tableA.addColumn(s(46), DataType.Int);
            aColWeight = tableA.addColumn(s(45), DataType.Float);
            aColLevel = tableA.addColumn(s(44), DataType.Int);

            tableN.setName(s(30));
            nColKey = tableN.addColumn(s(30), DataType.Int);
            nColX = tableN.addColumn(s(37), DataType.Int);
            nColY = tableN.addColumn(s(29), DataType.Int);
            nColZ = tableN.addColumn(s(46), DataType.Int);
            nColWeight = tableN.addColumn(s(45), DataType.Float);

            tableT.setName(s(22));
            tColKey = tableT.addColumn(s(30), DataType.Int);
            tColX = tableT.addColumn(s(37), DataType.Int);
            tColY = tableT.addColumn(s(29), DataType.Int);
            tColZ = tableT.addColumn(s(46), DataType.Int);
            tColWeight = tableT.addColumn(s(45), DataType.Float);

            tableZ.setName(s(23));
            oColSeq = tableZ.addColumn(s(34), DataType.Int);
            oColKind = tableZ.addColumn(s(47), DataType.Int);
            oColRow = tableZ.addColumn(s(26), DataType.Int);
            oColX = tableZ.addColumn(s(27), DataType.Int);
            oColY = tableZ.addColumn(s(42), DataType.Int);
            oColWeight = tableZ.addColumn(s(35), DataType.Float);

            // Depends on basePath, so execute calls checkOutputFolder first; if it did not,
            // basePath would still be empty here.
            outputDir = FileUtil.combine(basePath, s(33));
            // The writer is built from tableZ, so tableZ's columns have to exist before this line;
            // later appends pass the same table.
            outputWriter = new DataTable2(outputDir, s(23), tableZ, 8);

            tableJ.setName(s(24));
            jColId = tableJ.addColumn(s(26), DataType.Int);
            jColX = tableJ.addColumn(s(40), DataType.Int);
            jColMin = tableJ.addColumn(s(38), DataType.Int);
            jColStep = tableJ.addColumn(s(39), DataType.Int);
            jColLon = tableJ.addColumn(s(36), DataType.Double);
            jColLat = tableJ.addColumn(s(32), DataType.Double);
            jColWeight = tableJ.addColumn(s(31), DataType.Double);

            tableJ2.setName(s(41));
            zColId = tableJ2.addColumn(s(47), DataType.Int);
            zColX = tableJ2.addColumn(s(40), DataType.Int);
            zColMin = tableJ2.addColumn(s(38), DataType.Int);
            zColStep = tableJ2.addColumn(s(39), DataType.Int);
            zColLon = tableJ2.addColumn(s(36), DataType.Double);
            zColLat = tableJ2.addColumn(s(32), DataType.Double);
            zColWeight = tableJ2.addColumn(s(31), DataType.Double);

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
        }
        return false;
    }

    /**
     * Needs the dialog entry s(2) to name an existing location, then builds basePath by plain
     * concatenation with suffix and requires that path not to exist yet. Each failure sets its own
     * message from the string table.
     */
    protected boolean checkOutputFolder()
    {
        try
        {
            if (!Dialogs.has(s(2)))
            {
                this.errorMessage = s(0);
                this.failed = true;
                return false;
            }

            prefix = Dialogs.get(s(2));

            if (FileUtil.exists(prefix) == false)
            {
                this.errorMessage = s(3);
                this.failed = true;
                return false;
            }

            // No separator is inserted: a prefix "out/" and a suffix "ab" give "out/ab", while a
            // prefix "out" would give "outab".
            basePath = prefix + "" + suffix;
            if (FileUtil.exists(basePath))
            {
                this.errorMessage = s(1);
                this.failed = true;
                return false;
            }
            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
            return false;
        }
    }


    /**
     * Keeps the entered text, in its original case, only when it matches s(59) ignoring case;
     * anything else becomes s(61), so modeText always holds one of these two spellings.
     */
    protected boolean readMode()
    {
        try
        {
            if (!Dialogs.has(s(7)))
            {
                this.errorMessage = s(60);
                this.failed = true;
                return false;
            }

            modeText = Dialogs.get(s(7));

            if (modeText.equalsIgnoreCase(s(59)) == false)
            {
                modeText = s(61);
            }

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
        }
        return false;
    }

    /**
     * Works like readMode, choosing between the entered text that matches s(49) and the fallback
     * s(50). The chosen text is then parsed, and a parse exception is caught below and reported as
     * failure.
     */
    protected boolean readScale()
    {
        try
        {
            if (!Dialogs.has(s(21)))
            {
                this.errorMessage = s(48);
                this.failed = true;
                return false;
            }

            scaleText = Dialogs.get(s(21));

            if (scaleText.equalsIgnoreCase(s(49)) == false)
            {
                scaleText = s(50);
            }

            double sc = Options.parse(scaleText);
            // The same factor is applied to both axes, so the viewport grid is scaled uniformly.
            viewport.setScale(sc, sc);

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
        }
        return false;
    }

    /**
     * Stores the path before checking it, so inputFile is set even when the check fails; only a
     * path for which FileUtil.isFile is true lets the method return true.
     */
    protected boolean checkInputFile()
    {
        try
        {
            if (!Dialogs.has(s(57)))
            {
                this.errorMessage = s(55);
                this.failed = true;
                return false;
            }

            inputFile = Dialogs.get(s(57));

            if (FileUtil.isFile(inputFile))
            {
                return true;
            }
            this.errorMessage = s(56);
            this.failed = true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
        }
        return false;
    }

    /**
     * The dialog value read here is stored in suffix, not prefix. It must be at least two
     * characters long: "a" or an empty value fails with s(62), while "ab" passes.
     */
    protected boolean readPrefix()
    {
        try
        {
            if (!Dialogs.has(s(64)))
            {
                this.errorMessage = s(63);
                this.failed = true;
                return false;
            }

            suffix = Dialogs.get(s(64));
            // The length check cannot see a null value from Dialogs.get; a null would throw here
            // and be reported through the catch block.
            if (suffix.length() > 1)
            {
                return true;
            }
            this.errorMessage = s(62);
            this.failed = true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
        }
        return false;
    }

    /**
     * Runs the steps in dependency order and stops at the first check that fails. loadCsv and
     * writeGrid signal failure by throwing instead of returning false, and the catch below turns
     * that into false with errorMessage set.
     */
    @Override
    public boolean execute(StatusSink statusSink)
    {
        try
        {
            // read scale
            if (!readScale())
            {
                return false;
            }

            // read dataset mode
            if (!readMode())
            {
                return false;
            }

            // read input file
            if (!checkInputFile())
            {
                return false;
            }

            // read output prefix
            if (!readPrefix())
            {
                return false;
            }

            // build database path
            if (!checkOutputFolder())
            {
                return false;
            }

            // initialize tables
            if (!loadTables())
            {
                return false;
            }

            // load tables from file
            loadCsv(statusSink);

            // define grid path
            String gridPath = FileUtil.combine(basePath, s(10));
            // The grid tables go two levels below basePath, while the level tables sit directly in
            // basePath.
            gridPath = FileUtil.combine(gridPath, s(12));

            // get tables for export
            tableT.setPath(basePath);
            tableN.setPath(basePath);
            tableA.setPath(basePath);
            tableG.setPath(basePath);
            // Only tableJ2 and tableJ are assigned gridPath; the four level tables have just been
            // assigned basePath.
            tableJ2.setPath(gridPath);
            tableJ.setPath(gridPath);

            // write levels tables
            Database levelDB = TypeUtils.createDefaultHandler(false, basePath + "" + s(4));
            // Each table is registered with addRecord before setRecord is called for it, and the
            // same pattern is repeated for the other tables and for gridDb.
            levelDB.addRecord(tableT);
            levelDB.setRecord(tableT, 0);
            levelDB.addRecord(tableN);
            levelDB.setRecord(tableN, 0);
            levelDB.addRecord(tableA);
            levelDB.setRecord(tableA, 0);
            levelDB.addRecord(tableG);
            levelDB.setRecord(tableG, 0);

            // write grid tables
            Database gridDb = TypeUtils.createDefaultHandler(false, gridPath + "" + s(13));

            // The timing covers only the writes of the two grid tables and is printed to standard
            // output in milliseconds after the s(18) text.
            long t1 = System.currentTimeMillis();

            gridDb.addRecord(tableJ2);
            gridDb.setRecord(tableJ2, 0);
            gridDb.addRecord(tableJ);
            gridDb.setRecord(tableJ, 0);

            long t2 = System.currentTimeMillis();
            System.out.println(s(18) + Long.toString(t2 - t1));

            // write grid output
            writeGrid(statusSink);

            // save viewport output
            String imagePath = basePath + s(19);
            // Saved after writeGrid, so it follows every locate call made while the output rows
            // were produced.
            viewport.save(imagePath);

            // store dataset description
            FieldDescriptor dsf = new FieldDescriptor();
            // Date.toString uses the JVM's default time zone, so the stored time depends on the
            // machine that runs the task.
            String now = (new Date()).toString();

            dsf.put(s(21), scaleText);
            dsf.put(s(7), modeText);
            // These three flags are fixed values and do not depend on the input.
            dsf.put(s(14), false);
            dsf.put(s(17), true);
            dsf.put(s(11), true);

            // Records how many rows the two point tables hold and how many output rows writeGrid
            // emitted.
            dsf.put(s(9), tableJ2.getRowCount());
            dsf.put(s(15), tableJ.getRowCount());
            dsf.put(s(8), emitCount);

            dsf.put(s(6), s(5));
            dsf.put(s(20), now);

            // The description file name is concatenated directly onto basePath, like the database
            // file names above it.
            dsf.save(basePath + "" + s(16));

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
            this.failed = true;
        }
        return false;
    }

    /**
     * Pairs one tableJ2 row, found by (azid, axid) in cellMapA, with one tableJ row, found by
     * (ayid, aoid) in cellMapB, and silently returns when either key is missing. Otherwise it
     * locates the midpoint of their two lon/lat points on the viewport and appends one tableZ row
     * holding the sequence number, both row ids and the grid column and row.
     */
    protected void addCell(int azid, int axid, int ayid, int aoid)
    {
        // Initial values only; every one of them is reassigned before it reaches tableZ.
        int particularid = -9999;
        int atribid = -9999;
        double xlon;
        double xlat;
        double ylon;
        double ylat;
        int lineid = -9999;
        int colid = -9999;
        int gcol = -9999;
        int grow = -9999;

        try
        {
            if (!cellMapA.contains(azid, axid)) return;
            if (!cellMapB.contains(ayid, aoid)) return;

            particularid = (int)cellMapA.get(azid, axid);
            atribid = (int)cellMapB.get(ayid, aoid);

            lineid = tableJ2.getInt(particularid, zColId);
            colid = tableJ.getInt(atribid, jColId);

            xlon = tableJ2.getDouble(particularid, zColLon);
            xlat = tableJ2.getDouble(particularid, zColLat);
            ylon = tableJ.getDouble(atribid, jColLon);
            ylat = tableJ.getDouble(atribid, jColLat);

            // Uses the average of the two points: longitudes 10 and 12 with latitudes 40 and 42
            // give (11, 41). The column and row are read right after this call, so they belong to
            // this midpoint.
            viewport.locate(0.5 * (xlon + ylon), 0.5 * (xlat + ylat));

            gcol = viewport.column;
            grow = viewport.row;

            // writeGrid resets seqCounter to 999, so the first emitted row gets sequence 1000;
            // emitCount counts the rows added by the current writeGrid call.
            seqCounter++;
            emitCount++;

            int a_row = tableZ.addRow();

            try
            {
                tableZ.setValue(a_row, oColSeq, seqCounter);
                tableZ.setValue(a_row, oColKind, lineid);
                tableZ.setValue(a_row, oColRow, colid);
                tableZ.setValue(a_row, oColX, gcol);
                tableZ.setValue(a_row, oColY, grow);
                // The weight column of every output row is the fixed value -9999.
                tableZ.setValue(a_row, oColWeight, -9999f);

                // Bounds memory: as soon as the buffer holds 5001 rows they are all appended to
                // the writer and the table is emptied. writeGrid flushes whatever remains at the
                // end.
                if (tableZ.getRowCount() > 5000)
                {
                    outputWriter.append(tableZ);
                    tableZ.clear(false);
                }
            }
            catch (Exception ex)
            {
                throw ex;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }

    /**
     * Builds both key maps from the point tables, then walks every T row and every N row with the
     * same key and calls addCell for each combination in their ranges. It reports progress per T
     * row, flushes the remaining rows, closes the writer and builds the dataset index. Because
     * outputWriter is closed and set to null here, loadTables must run again before another call.
     */
    protected void writeGrid(StatusSink statusSink) throws Exception
    {
        int azid;
        int axid;
        int ayid;
        int kid;
        int col;
        int row;
        int aid;
        int ychange;
        int ycut;
        int xpos;
        int dz;
        int gcol;
        int zstep;
        int acell;
        int runTilecnt;
        int lineTilecnt;
        int runnum;
        double xweight;
        String runtxt;
        // Read once from ResultRow.breakFlag; when it is nonzero, every loop below stops after its
        // first pass.
        int xcycle = ResultRow.breakFlag;

        try
        {
            statusSink.setHint(s(66));

            // grid numbering starts with the number here + 1
            seqCounter = 999;
            // Reset at the start so the stored count and the progress text cover only this call.
            emitCount = 0;

            for (acell = 0; acell < tableJ2.getRowCount(); acell++)
            {
                zstep = tableJ2.getInt(acell, zColMin);
                kid = tableJ2.getInt(acell, zColX);

                // The key is the row's (zColMin, zColX) pair, the same pair loadCsv wrote as
                // (azid, xcell), and the value is the row index that addCell then reads from.
                cellMapA.put(new Integer(acell), zstep, kid);

                if (xcycle != 0) break;
            }

            for (acell = 0; acell < tableJ.getRowCount(); acell++)
            {
                ychange = tableJ.getInt(acell, jColMin);
                aid = tableJ.getInt(acell, jColX);

                cellMapB.put(new Integer(acell), ychange, aid);

                if (xcycle != 0) break;
            }

            // iterate over level blocks
            for (axid = 0; axid < tableT.getRowCount(); axid++)
            {
                // Progress is the share of T rows started before this one: with 4 rows it reports
                // 0, 25, 50 and 75, and the loop never reports 100.
                xweight = 100.0 * axid / tableT.getRowCount();
                statusSink.setRatio(xweight);

                // loadCsv wrote the current s(22) key into this column, so only N rows carrying
                // the same key, compared below, are expanded for this T row.
                azid = tableT.getInt(axid, tColKey);

                // loadCsv filled tColX, tColY and tColZ from record fields 1, 2 and 3, so col is
                // fixed for the block while row..gcol is the range stepped by runTilecnt.
                col = tableT.getInt(axid, tColX);
                row = tableT.getInt(axid, tColY);
                gcol = tableT.getInt(axid, tColZ);

                // rounded step, at least one
                runTilecnt = Math.max(Math.round(tableT.getFloat(axid, tColWeight)), 1);

                // iterate over levels
                for (dz = 0; dz < tableN.getRowCount(); dz++)
                {
                    // establish match
                    if (tableN.getInt(dz, nColKey) == azid)
                    {
                        // Field 1 of the N record serves as the fixed key part for cellMapB, and
                        // fields 2 and 3 give the range stepped by lineTilecnt.
                        aid = tableN.getInt(dz, nColX);
                        ychange = tableN.getInt(dz, nColY);
                        ycut = tableN.getInt(dz, nColZ);

                        // rounded step, at least one
                        lineTilecnt = Math.max(Math.round(tableN.getFloat(dz, nColWeight)), 1);

                        // fill in table
                        // by columns and rows
                        for (xpos = row; xpos <= gcol; xpos += runTilecnt)
                        {
                            // Both ranges include their ends. With row 2, gcol 6 and step 2, xpos
                            // takes 2, 4 and 6; with ychange 1, ycut 3 and step 1, ayid takes 1, 2
                            // and 3, giving 9 calls. A weight of 0.4 rounds to 0 and is raised to
                            // step 1, and a start above its end gives no calls.
                            for (ayid = ychange; ayid <= ycut; ayid += lineTilecnt)
                            {
                                // The N table is scanned in full for each T row, so this loop
                                // costs the number of T rows times the number of N rows, plus the
                                // cell calls.
                                addCell(col, xpos, aid, ayid);

                                if (xcycle != 0) break;
                            }

                            if (xcycle != 0) break;
                        }
                    }
                    if (xcycle != 0) break;
                }

                // update status
                runnum = 1 + seqCounter - 1000;
                // The count is formatted through the s(67) template and sent both to standard
                // output and to the status sink.
                runtxt = String.format(s(67), Integer.valueOf(runnum));

                System.out.println(runtxt);
                statusSink.setStatus(runtxt);

                if (xcycle != 0) break;
            }

            try
            {
                // include all tail rows
                if (tableZ.getRowCount() > 0)
                {
                    // Rows left below the 5001-row threshold are written here, so nothing stays in
                    // the buffer once the writer is closed.
                    outputWriter.append(tableZ);
                    tableZ.clear(false);
                }
            }
            catch (Exception ex)
            {
                throw ex;
            }

            // close output dataset
            outputWriter.close((Logger) null);
            // Cleared after closing, so the closed writer cannot be used again by mistake.
            outputWriter = null;

            statusSink.setHint(s(65));
            // Built only after the writer is closed; the instance is not kept, so whatever it does
            // happens in its constructor.
            new DatasetIndex(outputDir);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }


    /**
     * Reads the input one line at a time until end of file or cancellation, splits each line with
     * NameUtil.split and compares field 0, ignoring case, with each record tag. Lines with an
     * unknown tag or too few fields are skipped, extra fields are ignored, and a number that fails
     * to parse throws and ends the whole load. Key lines set the current T or N key, which applies
     * to every following block line of that kind until the next key line.
     */
    protected void loadCsv(StatusSink statusJ) throws Exception
    {
        int azid;
        int xid;
        int gcol;
        int akey;
        int gkey;
        int xun;
        int gxun;
        int epas;
        int kau;
        int xcell;
        float aweight;
        double xweight;
        String label;
        ArrayList xyrecs;

        int e_row;
        int xround;
        int xpos;
        int xscale;
        int xtilecnt;
        int scancnt;

        double lon1;
        double lat1;
        double lon2;
        double lat2;
        double dlonscale;
        double dlatscale;
        double xlon1;
        double xlat1;

        int xcycle = ResultRow.breakFlag;

        try
        {
            BufferedReader csvReader = new BufferedReader(new FileReader(inputFile));
            String csvTxt = csvReader.readLine();

            // Block lines that appear before their first key line are stored with key -9999.
            int adkey = -9999;
            int xzkey = -9999;
            String nameline;

            // Separate counters for the two point tables; each gives its first row id 1000.
            int azseq = 999;
            int axseq = 999;

            // Cancellation is checked once per line, so a cancel takes effect before the next line
            // is read.
            while (csvTxt != null && this.cancelled == false)
            {
                xyrecs = NameUtil.split(csvTxt);

                try
                {
                    // An A record needs at least six fields: key, two ints, a float weight and a
                    // level; its tag is the same string used as tableA's name.
                    if (xyrecs.size() >= 6 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(25)))
                    {
                        // A level keys
                        akey = Integer.parseInt((String) xyrecs.get(1));
                        xun = Integer.parseInt((String) xyrecs.get(2));
                        epas = Integer.parseInt((String) xyrecs.get(3));
                        aweight = Float.parseFloat((String) xyrecs.get(4));
                        kau = Integer.parseInt((String) xyrecs.get(5));

                        e_row = tableA.addRow();
                        tableA.setValue(e_row, aColKey, akey);
                        tableA.setValue(e_row, aColX, xun);
                        tableA.setValue(e_row, aColY, epas);
                        tableA.setValue(e_row, aColWeight, aweight);
                        tableA.setValue(e_row, aColLevel, kau);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    // A G record has the A layout plus a text label in field 6.
                    if (xyrecs.size() >= 7 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(28)))
                    {

                    	// G level keys
                        gkey = Integer.parseInt((String) xyrecs.get(1));
                        gxun = Integer.parseInt((String) xyrecs.get(2));
                        epas = Integer.parseInt((String) xyrecs.get(3));
                        aweight = Float.parseFloat((String) xyrecs.get(4));
                        kau = Integer.parseInt((String) xyrecs.get(5));
                        label = (String) xyrecs.get(6);

                        e_row = tableG.addRow();
                        tableG.setValue(e_row, gColKey, gkey);
                        tableG.setValue(e_row, gColX, gxun);
                        tableG.setValue(e_row, gColY, epas);
                        tableG.setValue(e_row, gColWeight, aweight);
                        tableG.setValue(e_row, gColLevel, kau);
                        tableG.setValue(e_row, gColLabel, label);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    // Sets the key that later T block lines store in tColKey, so a key line must
                    // come before its blocks.
                    if (xyrecs.size() >= 2 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(22)))
                    {

                        // next T key
                        nameline = (String) xyrecs.get(1);
                        adkey = Integer.parseInt(nameline);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    // Field 1 goes to tColX, field 2 to tColY, field 3 to tColZ and field 4 to the
                    // weight, which is the layout writeGrid reads back.
                    if (xyrecs.size() >= 5 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(52)))
                    {
                        // T block
                        azid = Integer.parseInt((String) xyrecs.get(1));
                        xid = Integer.parseInt((String) xyrecs.get(2));
                        epas = Integer.parseInt((String) xyrecs.get(3));
                        aweight = Float.parseFloat((String) xyrecs.get(4));

                        e_row = tableT.addRow();
                        tableT.setValue(e_row, tColKey, adkey);
                        tableT.setValue(e_row, tColX, azid);
                        tableT.setValue(e_row, tColY, xid);
                        tableT.setValue(e_row, tColZ, epas);
                        tableT.setValue(e_row, tColWeight, aweight);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    // Sets the key that later N block lines store in nColKey; its tag is also
                    // tableN's name.
                    if (xyrecs.size() >= 2 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(30)))
                    {
                        // next N key
                        nameline = (String) xyrecs.get(1);

                        xzkey = Integer.parseInt(nameline);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    // Uses the same field layout as the T block, but with the N columns and the
                    // current N key.
                    if (xyrecs.size() >= 5 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(54)))
                    {
                        // N block
                        azid = Integer.parseInt((String) xyrecs.get(1));
                        xid = Integer.parseInt((String) xyrecs.get(2));
                        gcol = Integer.parseInt((String) xyrecs.get(3));
                        aweight = Float.parseFloat((String) xyrecs.get(4));

                        e_row = tableN.addRow();
                        tableN.setValue(e_row, nColKey, xzkey);
                        tableN.setValue(e_row, nColX, azid);
                        tableN.setValue(e_row, nColY, xid);
                        tableN.setValue(e_row, nColZ, gcol);
                        tableN.setValue(e_row, nColWeight, aweight);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    // Expands one record into points from xid to gcol in steps of the rounded
                    // field 4, interpolating longitude and latitude linearly. With xid 10, gcol
                    // 20, field 4 at 4.6 (step 5) and longitudes 0 to 10, it gives 1 + 10/5 = 3
                    // rows at cells 10, 15 and 20 with longitudes 0, 5 and 10.
                    if (xyrecs.size() >= 10 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(51)))
                    {
                        // J rows interpolated along the range
                        azid = Integer.parseInt((String) xyrecs.get(1));
                        xid = Integer.parseInt((String) xyrecs.get(2));
                        gcol = Integer.parseInt((String) xyrecs.get(3));

                        // Rounding then raising to at least 1 keeps the step positive, so the
                        // division below is never by zero.
                        xscale = Math.max(Math.round(Float.parseFloat((String) xyrecs.get(4))), 1);
                        lon1 = Double.parseDouble((String) xyrecs.get(5));
                        lat1 = Double.parseDouble((String) xyrecs.get(6));
                        lon2 = Double.parseDouble((String) xyrecs.get(7));
                        lat2 = Double.parseDouble((String) xyrecs.get(8));
                        xweight = Double.parseDouble((String) xyrecs.get(9));

                        dlonscale = 0;
                        dlatscale = 0;

                        // The slopes stay 0 when gcol is not above xid, so the equal case needs no
                        // division and every point keeps lon1 and lat1.
                        if (gcol > xid)
                        {
                            dlonscale = (lon2 - lon1) / (gcol - xid);
                            dlatscale = (lat2 - lat1) / (gcol - xid);
                        }

                        // precompute the number of steps
                        xtilecnt = 1 + (gcol - xid) / xscale;

                        for (xround = 0; xround < xtilecnt; xround++)
                        {
                            axseq++;

                            xcell = xid + (xscale * xround);

                            xlon1 = lon1 + (dlonscale * (xcell - xid));
                            xlat1 = lat1 + (dlatscale * (xcell - xid));

                            e_row = tableJ.addRow();
                            tableJ.setValue(e_row, jColId, axseq);
                            tableJ.setValue(e_row, jColX, xcell);
                            tableJ.setValue(e_row, jColMin, azid);
                            // The step column of every point is 1, whatever step was used to place
                            // the points.
                            tableJ.setValue(e_row, jColStep, 1);
                            tableJ.setValue(e_row, jColLon, xlon1);
                            tableJ.setValue(e_row, jColLat, xlat1);
                            tableJ.setValue(e_row, jColWeight, xweight);

                            if (xcycle != 0) break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                try
                {
                    // Same layout and interpolation as the J record above, but the rows go to
                    // tableJ2 and take their ids from azseq.
                    if (xyrecs.size() >= 10 &&
                        ((String) xyrecs.get(0)).equalsIgnoreCase(s(53)))
                    {
                        // Z rows interpolated along the range
                        azid = Integer.parseInt((String) xyrecs.get(1));
                        xid = Integer.parseInt((String) xyrecs.get(2));
                        gcol = Integer.parseInt((String) xyrecs.get(3));

                        xscale = Math.max(Math.round(Float.parseFloat((String) xyrecs.get(4))), 1);
                        lon1 = Double.parseDouble((String) xyrecs.get(5));
                        lat1 = Double.parseDouble((String) xyrecs.get(6));
                        lon2 = Double.parseDouble((String) xyrecs.get(7));
                        lat2 = Double.parseDouble((String) xyrecs.get(8));
                        xweight = Double.parseDouble((String) xyrecs.get(9));

                        dlonscale = 0;
                        dlatscale = 0;

                        if (gcol > xid)
                        {
                            dlonscale = (lon2 - lon1) / (gcol - xid);
                            dlatscale = (lat2 - lat1) / (gcol - xid);
                        }

                        // precompute the number of steps
                        scancnt = 1 + (gcol - xid) / xscale;

                        for (xpos = 0; xpos < scancnt; xpos++)
                        {
                            azseq++;

                            xcell = xid + (xscale * xpos);

                            xlon1 = lon1 + (dlonscale * (xcell - xid));

                            xlat1 = lat1 + (dlatscale * (xcell - xid));

                            e_row = tableJ2.addRow();
                            tableJ2.setValue(e_row, zColId, azseq);
                            tableJ2.setValue(e_row, zColX, xcell);
                            tableJ2.setValue(e_row, zColMin, azid);
                            tableJ2.setValue(e_row, zColStep, 1);
                            tableJ2.setValue(e_row, zColLon, xlon1);
                            tableJ2.setValue(e_row, zColLat, xlat1);
                            tableJ2.setValue(e_row, zColWeight, xweight);

                            if (xcycle != 0) break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }

                // The next line is read at the end of the body, so every tag check runs on the
                // same split fields first.
                csvTxt = csvReader.readLine();

                if (xcycle != 0) break;
            }

            // Closes the reader after the last line is read or after cancellation.
            csvReader.close();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }


    /**
     * Filled once by the static initializer; s(n) indexes it directly, so any n outside 0..67
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] strings;

    private static String s(int n) {
        return strings[n]; 
    }
    
    static {
        // Each entry is stored encoded and turned into text by decode; an entry's position in this
        // array is the index passed to s.
        String encoded[] = {
            "1\0222\016n\013\015g\025;\031\022~\005~\015]u\010m\032\023",
            "+\025wAt\012\011b\024o_\034~\023~\036\031kA~\007\024a\025h", "0\010f\021n\013]t\016w\033\030`",
            "+\025wAt\012\011b\024o_\033}\015\u007f\032\0172\005t\032\0162\017t\013]w\031r\014\011",
            "P\021w\027~\023\016", "\030\030}\014~\013\017kA|\015\024v", "\024\024|\005", "2\022v\004",
            "\034\030~\015h", "\005\"`\000u\030\030a", "\030\017{\005", "\026\023v\004c\032\031",
            "\015\034|\006~\014", "P\032`\010\u007f", "\034\022\u007f\021i\032\016a\004\u007f",
            "\025\"`\000u\030\030a", "P\031w\022x\015\024b\025r\020\023<\021i\020\015w\023o\026\030a",
            "\034\022\u007f\021w\032\011w",
            "8\017{\005;\013\034p\015~\014]e\023r\013\011w\017;\026\0232\014hE]",
            "P\013{\004l\017\022`\0255\017\017}\021~\015\011{\004h", "\034\017w\000o\032\031", ",\036s\015~",
            "=1]\"P", "<8^-H", "5\"@ U88", ">", "69", "<2^", "8", "'", "38D$W", "(", "3<F", "\034\030~\015h",
            ",8C", ")<^4^", "32\\", "48K", "-<\\&^", ",)W1", "<8^-", "%\"@ U88", "-2E", "3<P$W", "38D$W 3]",
            "(8[&S+", "&", "34\\$", "1\0222\022x\036\021wA|\026\013w\017", "OS\"Q*", "OS\"P", "5", "+", "%",
            "1", "1\0222\010u\017\010fA}\026\021wA|\026\013w\017",
            "+\025wAr\021\015g\025;\031\024~\004;\033\022w\022;\021\022fA~\007\024a\025",
            "6\023b\024o_\033{\015~", "=\010{\015\u007f_\032w\016v\032\011`\030;\030\017{\005",
            "\031\010~\015", "1\0222\014t\033\0302\006r\011\030|", "\034\030~\015h",
            "+\025wAu\036\020wAr\014]f\016t_\016z\016i\013", "1\0222\017z\022\0302\006r\011\030|",
            "1\034\u007f\004", "8\017{\005;\010\017{\025o\032\023",
            "(\017{\025r\021\0322\006i\026\0312\002~\023\021a", "Z\0312\002~\023\021aAl\015\024f\025~\021"
        };
        // The loop runs to decoded.length and reads encoded at the same index, so encoded must
        // hold at least 68 entries.
        String decoded[] = new String[68];
        for (int n = 0; n < decoded.length; n++)
        {
            decoded[n] = decode(encoded[n]);
        }
        strings = decoded;
    }

    // each character is XOR-ed with a five-value key, cycling by position
    private static String decode(String text)
    {
        // Works on a copy of the characters; the key for each character depends only on its
        // position modulo 5, so the routine needs no state between calls.
        char data[] = text.toCharArray();
        for (int i = 0; i < data.length; i++)
        {
            int l;
            switch(i % 5)
            {
            case 0:
                l = 127;
                break;

            case 1:
                l = 125;
                break;

            case 2:
                l = 18;
                break;

            case 3:
                l = 97;
                break;

            default:
                l = 27;
                break;
            }
            // XOR with the same key reverses itself, so running a result through this method again
            // gives back its input.
            data[i] = (char)(data[i] ^ l);
        }
        // intern returns the pooled instance, so equal table entries share one String object.
        return (new String(data)).intern();
    }
}
