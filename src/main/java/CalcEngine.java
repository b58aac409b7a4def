/*
 * Runs per-period calculations over two data tables and record data sets reached through an
 * application context, using a Flags2 timeline for the period count and for per-period results.
 * The constructor loads the timeline under a key built from the source name, drops per-period
 * columns above that count and zeroes per-period values. runAll and fixPeriods then rebuild the u
 * and x columns for each period in both tables and persist them to the context's database.
 * relaxForward and relaxBackward push values up across consecutive period columns, while
 * applyAdjustmentsFull accumulates per-record adjustments and residuals, filling records outside
 * or between valid periods from their nearest valid neighbours. The period and row loops stop
 * early once Flags2.loopGuard is nonzero.
 */
import java.lang.ref.WeakReference;

public class CalcEngine {

    protected String sourceName;
    /**
     * Supplies the period count, the per-period compute results and the load and save by key; it
     * must be set before any method that reads getPeriodCount.
     */
    protected Flags2 timeline;
    /**
     * Built once in the constructor from the source name and a suffix from the strings table, and
     * used by registerKey to save the timeline.
     */
    protected String cacheKey;
    /**
     * The initializer value is always replaced in the constructor by 100, or by 300 when the
     * context is in extended mode.
     */
    protected double limit = 300;
    /**
     * Per-period running totals for applyAveragedAdjustments, indexed by period number from 1;
     * slot 0 is never used, so the arrays hold periods 1 to 19.
     */
    protected double[] sums = new double[20];
    /**
     * Per-period record counts paired with sums; each active slot starts at 1.0E-50 rather than
     * zero, so a period with no records divides to 0 instead of NaN.
     */
    protected double[] counts = new double[20];
    /**
     * Held weakly, so this engine does not keep its parent context alive; each modelRef.get() call
     * reads whatever the reference still holds.
     */
    protected java.lang.ref.WeakReference<AppContext2> modelRef;
    protected String reportKey;
    protected Logger2 reporter;

    /**
     * Stores the context, checks the path, then loads the timeline before initAllPeriods and
     * resetMatrices, since both read the period count from it; the reporter is created last. Any
     * failure, including an invalid path, is logged and rethrown to the caller.
     */
    public CalcEngine(String sourceName, AppContext2 parent) throws Exception {
        try {
            modelRef = new java.lang.ref.WeakReference<>(parent);
            if (FileUtil.isValidPath(sourceName)) {
                this.sourceName = sourceName;
                try {
                    limit = 100.0f;
                    if (modelRef.get().isExtendedMode()) {
                        limit = 300.0f;
                    }
                } catch (Exception error) {
                    throw error;
                }
                timeline = new Flags2();
                // The empty string literal only forces string concatenation; the key is the source
                // name followed by strings[11].
                cacheKey = this.sourceName + "" + strings[11];
                timeline.load(cacheKey);
                initAllPeriods();
                resetMatrices();
                reportKey = this.sourceName + "" + strings[10];
                reporter = new Logger2(reportKey);
            } else {
                throw new Exception(strings[9]);
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
            throw error;
        }
    }

    public Logger2 getReporter() {
        return reporter;
    }

    /**
     * Runs relaxForward on both tables taken from the AppContext2 singleton rather than from
     * modelRef. Both calls are made before the results are combined, so the second table is
     * processed even when the first one changed; any exception returns false, even if values were
     * already written.
     */
    public boolean relaxForwardAll() {
        boolean R1 = false;
        boolean R0 = false;
        try {
            DataTable D5 = AppContext2.getInstance().getPrimaryTable();
            DataTable D6 = AppContext2.getInstance().getSecondaryTable();
            R0 = relaxForward(D5);
            R1 = relaxForward(D6);
        } catch (Exception error) {
            ErrorLogger.log(error);
            return false;
        }
        return R0 || R1;
    }

    // Raises each period's value so it is at least 1.0 above the previous period's.
    public boolean relaxForward(DataTable D) {
        boolean changed;
        changed = false;
        try {
            double delta = 1.0;
            // Period t is compared with period t - 1, so the loop starts at 1 and pairs column 0
            // with column 1. Because each period is raised before the next one is checked, raises
            // cascade: row values 10, 10, 10 become 10, 11, 12.
            for(int t = 1, to = timeline.getPeriodCount(); t <= to; t++) {
                String P = Options.xName(t - 1);
                String Q = Options.xName(t);
                try {
                    int b;
                    // A missing column in either period of the pair skips that pair silently, and
                    // the next pair is still checked.
                    if (D.hasColumn(Q) && D.hasColumn(P)) {
                        b = D.getColumnIndex(P);
                        int a = D.getColumnIndex(Q);
                        for(int r = 0, rows = D.getRowCount(); r < rows; r++) {
                            double smallerVal = D.getDouble(r, b);
                            // Example: previous value 10 and current value 10.5, which is below
                            // 11, so the current value is set to 11; a current value of 11 or more
                            // is left alone.
                            if (D.getDouble(r, a) < smallerVal + delta) {
                                changed = true;
                                D.setValue(r, a, smallerVal + delta);
                            }
                            if (Flags2.loopGuard != 0) break;
                        }
                    }
                } catch (Exception error) {
                    throw error;
                }
                if (Flags2.loopGuard != 0) break;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
            return false;
        }
        return changed;
    }

    /**
     * Same pattern as relaxForwardAll, applied to relaxBackward: both tables are always processed
     * and the results are ORed together.
     */
    public boolean relaxBackwardAll() {
        boolean R1 = false;
        boolean R0 = false;
        try {
            DataTable D5 = AppContext2.getInstance().getPrimaryTable();
            DataTable D6 = AppContext2.getInstance().getSecondaryTable();
            R0 = relaxBackward(D5);
            R1 = relaxBackward(D6);
        } catch (Exception error) {
            ErrorLogger.log(error);
            return false;
        }
        return R0 || R1;
    }

    // Raises each period's value so it is at least 0.1 above the previous period's, starting at period 2.
    public boolean relaxBackward(DataTable D) {
        boolean changed;
        changed = false;
        try {
            double kappa = 0.1;
            // Starting at 2 pairs period 1 with period 2; period 0 is never read. Example: 5.0
            // followed by 5.0 becomes 5.0, 5.1, and a third 5.0 then becomes 5.2.
            for(int t = 2, to = timeline.getPeriodCount(); t <= to; t++) {
                String P = Options.uName(t - 1);
                String X = Options.uName(t);
                try {
                    int b;
                    int a;
                    if (D.hasColumn(X) && D.hasColumn(P)) {
                        b = D.getColumnIndex(P);
                        a = D.getColumnIndex(X);
                        for (int r = 0, rows = D.getRowCount(); r < rows; r++) {
                            double Z = D.getDouble(r, b);
                            if (D.getDouble(r, a) < Z + kappa) {
                                changed = true;
                                D.setValue(r, a, Z + kappa);
                            }
                            if (Flags2.loopGuard != 0) break;
                        }
                    }
                } catch (Exception error) {
                    throw error;
                }
                if (Flags2.loopGuard != 0) break;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
            return false;
        }
        return changed;
    }

    /**
     * Computes, for each period, the mean of the positive part of a per-record excess and writes
     * that mean into the period's mean column on every record. It returns without changes when the
     * column named by strings[1] and strings[5] is absent, and logs any exception without
     * rethrowing.
     */
    public void applyAveragedAdjustments(DataSet dataSet) {
        try {
            if (!dataSet.getSchema().hasColumn(strings[1], strings[5])) {
                return;
            }
            int r;
            int c = dataSet.getSchema().getColumnIndex(strings[1], strings[5]);
            SensitivityHook.getInstance().apply(dataSet);
            // Each index lookup comes after its hook has processed the data set.
            int B = dataSet.getSchema().getColumnIndex(strings[6], strings[7]);
            ColumnHook.getInstance().apply(dataSet);
            int f = dataSet.getSchema().getColumnIndex(strings[1], strings[3]);
            int periodCount = getTimeline().getPeriodCount();
            // Resets only slots 1 to periodCount; slots above that keep values from earlier calls
            // but are never read later in this method.
            for (int t = 1; t <= periodCount; t++) {
                sums[t] = 0.0d;
                counts[t] = 1.0E-50d;
                if (Flags2.loopGuard != 0) break;
            }
            // Periods are assigned into the strings[4] column and the data set is prepared before
            // the index s for that column is fetched and read.
            getTimeline().assignPeriods(dataSet, strings[4]);
            dataSet.prepare();
            int s = dataSet.getSchema().getColumnIndex(strings[1], strings[4]);
            int ratioSourceIndex = dataSet.getSchema().getColumnIndex(strings[1], strings[0]);
            for (r = 0; r < dataSet.size(); r++) {
                Column values = dataSet.getRecord(r).getValues();
                int t = values.getInt(s);
                // Records with period below 1 are left out of every period's average.
                if (t >= 1) {
                    // Ratio of the strings[0] value to the mean of the period's start and end
                    // values, scaled by 1000 and computed in float. Example: value 2, start 3, end
                    // 5 gives 1000 * 2 / 4 = 500.
                    float uR_i = 1000.0f * ((float) values.getDouble(ratioSourceIndex)) / (0.5f * (((float) values.getDouble(dataSet.startColumns[t])) + ((float) values.getDouble(dataSet.endColumns[t]))));
                    double offset = values.getDouble(dataSet.offsetColumns[t]);
                    double u = values.getDouble(B);
                    double x = values.getDouble(f);
                    double nh = values.getDouble(c);
                    // Example: nh 400, u 50, x 60 and a ratio of 500 give omega 10; with offset 4
                    // the excess is 6, while an offset of 15 gives -5, which adds 0 to the sum but
                    // still counts as a record.
                    double omega_i = ((nh + u) + x) - uR_i;
                    double w1 = omega_i - offset;
                    sums[t] = sums[t] + Math.max(w1, 0.0d);
                    counts[t] = counts[t] + 1.0d;
                }
                if (Flags2.loopGuard != 0) break;
            }
            for (int t = 1; t <= periodCount; t++) {
                // Example: two records in a period with excesses 6 and -5 give sums 6 and counts 2
                // plus 1.0E-50, so the mean is 3.0; a period with no records gives 0 / 1.0E-50 =
                // 0.
                double b = sums[t] / counts[t];
                int k = dataSet.meanColumns[t];
                // Every record gets the period-t mean in meanColumns[t], whatever period it was
                // assigned to.
                for (r = 0; r < dataSet.size(); r++) {
                    Column values = dataSet.getRecord(r).getValues();
                    values.getDouble(k);
                    values.set(k, b);
                    // Returns from the whole method, so later periods keep their previous
                    // mean-column values.
                    if (Flags2.loopGuard != 0) return;
                }
                if (Flags2.loopGuard != 0) break;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    public double getLimit() {
        return limit;
    }

    /**
     * Adds one Double column per period, named strings[2] followed by the period number, holding
     * 1000 times the strings[0] value divided by the mean of the period's start and end values.
     * Example: value 2, start 3, end 5 gives 500. A nonzero loopGuard returns at once and leaves
     * later periods without their column.
     */
    public void addRatioColumns(DataSet dataSet) {
        try {
            dataSet.prepare();
            int s = dataSet.getSchema().getColumnIndex(strings[1], strings[0]);
            for (int t = 1; t <= getTimeline().getPeriodCount(); t++) {
                int k = dataSet.getSchema().addColumn(strings[1], strings[2] + Integer.toString(t), DataType.Double);
                for (int r = 0; r < dataSet.size(); r++) {
                    Column values = dataSet.getRecord(r).getValues();
                    values.set(k, (1000.0f * values.getFloat(s)) / (0.5f * (values.getFloat(dataSet.startColumns[t]) + values.getFloat(dataSet.endColumns[t]))));
                    if (Flags2.loopGuard != 0) return;
                }
                if (Flags2.loopGuard != 0) break;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Forwards to applyAdjustmentsFull with the column hook enabled.
     */
    public void applyAdjustments(DataSet dataSet, boolean applyMean, boolean applyRatio, boolean applyHook, boolean applyHarmonics) throws Exception {
        applyAdjustmentsFull(dataSet, applyMean, applyRatio, applyHook, applyHarmonics, true);
    }

    /**
     * Builds, for each record, a model value and a residual, and adds the selected adjustments to
     * the record. Records whose period is 1 or more are valid; records before the first valid one,
     * after the last one, or invalid ones in between are filled from valid neighbours. Errors are
     * logged and rethrown.
     */
    public void applyAdjustmentsFull(DataSet dataSet, boolean applyMean, boolean applyRatio, boolean applyHook, boolean applyHarmonics, boolean applyColumnHook) throws Exception {
        // -9999 marks that the sensitivity hook did not run, so the later x >= 0 check keeps x_r
        // at 0 for every record.
        int x = -9999;
        try {
            if (timeline.getPeriodCount() < 1) {
                return;
            }
            if (applyHook) {
                SensitivityHook.getInstance().apply(dataSet);
                x = dataSet.getSchema().getColumnIndex(strings[6], strings[7]);
            }
            // Same sentinel for the column-hook index; it is read only when applyColumnHook is
            // true, and in that case it has been replaced by a real index.
            int c2 = -9999;
            if (applyColumnHook) {
                ColumnHook.getInstance().apply(dataSet);
                c2 = dataSet.getSchema().getColumnIndex(strings[1], strings[3]);
            }
            if (timeline.hasPeriod(1)) {
                try {
                    // CurveSolver runs before any column index is fetched or the residual column
                    // is added.
                    CurveSolver.update(dataSet);
                } catch (Exception error) {
                    throw error;
                }
                if (dataSet.getSchema().hasColumn(strings[1], strings[4])) {
                    int S = dataSet.getSchema().getColumnIndex(strings[1], strings[4]);
                    int p = dataSet.getSchema().getColumnIndex(strings[1], strings[0]);
                    int v = dataSet.getSchema().getColumnIndex(strings[1], strings[12]);
                    int targetIndex = dataSet.getSchema().getColumnIndex(strings[1], strings[5]);
                    // The residual column is added fresh on each run and reset to 0 for every
                    // record in the loop, so an out-of-range residual leaves 0 rather than a stale
                    // value.
                    int residualIndex = dataSet.getSchema().addColumn(strings[1], strings[13], DataType.Float);
                    dataSet.prepare();
                    // Starting at MAX_VALUE and 0 means that if no record is valid, firstIndex
                    // stays above lastIndex, and the method returns after the loop.
                    int firstIndex = Integer.MAX_VALUE;
                    int lastIndex = 0;
                    for (int r = 0; r < dataSet.size(); r++) {
                        Record record = dataSet.getRecord(r);
                        record.valid = false;
                        Column values = record.getValues();
                        values.set(residualIndex, 0.0f);
                        int t = values.getInt(S);
                        float p_r = values.getFloat(p);
                        float omega_r = values.getFloat(v);
                        if (t >= 1) {
                            record.valid = true;
                            firstIndex = Math.min(r, firstIndex);
                            lastIndex = r;
                            float nh_r = values.getFloat(targetIndex);
                            float u_r = 0.0f;
                            float x_r = 0.0f;
                            if (x >= 0) {
                                x_r = values.getFloat(x);
                            }
                            float B_r = values.getFloat(dataSet.baseColumns[t]);
                            float b_r = values.getFloat(dataSet.meanColumns[t]);
                            float X_r = values.getFloat(dataSet.offsetColumns[t]);
                            float a_r = values.getFloat(dataSet.firstPhaseColumns[t]);
                            // Harmonic term: amplitude times cos(2 * (omega - phase)). Example:
                            // amplitude 3 with omega equal to the phase gives 3 * cos(0) = 3.
                            float b2R_r = values.getFloat(dataSet.firstAmplitudeColumns[t]) * ((float) Math.cos(2.0f * (omega_r - a_r)));
                            float a2R_r = values.getFloat(dataSet.secondPhaseColumns[t]);
                            float a2R2R_r = values.getFloat(dataSet.secondAmplitudeColumns[t]) * ((float) Math.cos(2.0f * (omega_r - a2R_r)));
                            // The model value sums the base, offset, mean and both harmonic terms,
                            // then subtracts the hook value; it is built whatever the apply flags
                            // are, so the residual always compares against the full model.
                            float omega_r2 = B_r + X_r + b_r + a2R2R_r + b2R_r - x_r;
                            if (applyColumnHook) {
                                float s_r = values.getFloat(c2);
                                record.getAdjustment().add(s_r);
                            }
                            try {
                                if (applyHook) {
                                    record.hookOffset = x_r;
                                    record.getAdjustment().add(x_r);
                                }
                            } catch (Exception error2) {
                                throw error2;
                            }
                            try {
                                if (applyRatio) {
                                    record.baseValue = B_r;
                                    record.getAdjustment().add(-record.baseValue);
                                    // Stored per record so that records outside the valid range
                                    // and invalid records can reuse or interpolate it later.
                                    // Example: p 2 and base 400 give ratio 5.
                                    record.ratio = (1000.0f * p_r) / record.baseValue;
                                }
                            } catch (Exception error3) {
                                throw error3;
                            }
                            try {
                                if (applyMean) {
                                    // The mean and offset are stored together as one value, and
                                    // hookOffset and baseValue above are stored too, so the fill
                                    // passes below can reuse them without reading period columns.
                                    record.meanOffset = b_r + X_r;
                                    record.getAdjustment().add(-record.meanOffset);
                                }
                            } catch (Exception error4) {
                                throw error4;
                            }
                            try {
                                if (applyHarmonics) {
                                    record.getAdjustment().add(-b2R_r);
                                    record.getAdjustment().add(-a2R2R_r);
                                }
                            } catch (Exception error5) {
                                throw error5;
                            }
                            float i_r = nh_r - omega_r2;
                            try {
                                // Residuals of magnitude 400 or more stay 0. Example: target 520
                                // with model 500 stores 20, while target 1000 with model 500 gives
                                // 500 and stays 0.
                                if (Math.abs(i_r) < 400.0f) {
                                    values.set(residualIndex, i_r);
                                }
                            } catch (Exception error7) {
                                throw error7;
                            }
                        }
                        if (Flags2.loopGuard != 0) break;
                    }
                    if (firstIndex > lastIndex) {
                        return;
                    }
                    // Records before the first valid one take the first valid record's values
                    Record firstRecord = dataSet.getRecord(firstIndex);
                    for (int r = 0; r < firstIndex; r++) {
                        Record record = dataSet.getRecord(r);
                        try {
                            if (applyHook) {
                                record.getAdjustment().add(firstRecord.hookOffset);
                            }
                        } catch (Exception error8) {
                            throw error8;
                        }
                        if (applyRatio) {
                            // Dividing by the first valid record's ratio rescales this record's p
                            // by that record's base. Example: first valid ratio 5 and p 3 give
                            // 3000 / 5 = 600, the same as 3 * 400 / 2.
                            float Z_r = (record.getValues().getFloat(p) * 1000.0f) / firstRecord.ratio;
                            record.getAdjustment().add(-Z_r);
                        }
                        try {
                            if (applyMean) {
                                record.getAdjustment().add(-firstRecord.meanOffset);
                            }
                        } catch (Exception error9) {
                            throw error9;
                        }
                        if (Flags2.loopGuard != 0) break;
                    }
                    // Records after the last valid one take the last valid record's values
                    Record lastRecord = dataSet.getRecord(lastIndex);
                    for (int r = lastIndex + 1; r < dataSet.size(); r++) {
                        Record record = dataSet.getRecord(r);
                        try {
                            if (applyHook) {
                                record.getAdjustment().add(lastRecord.hookOffset);
                            }
                        } catch (Exception error10) {
                            throw error10;
                        }
                        if (applyRatio) {
                            float Z_r = (record.getValues().getFloat(p) * 1000.0f) / lastRecord.ratio;
                            record.getAdjustment().add(-Z_r);
                        }
                        try {
                            if (applyMean) {
                                record.getAdjustment().add(-lastRecord.meanOffset);
                            }
                        } catch (Exception error11) {
                            throw error11;
                        }
                        if (Flags2.loopGuard != 0) break;
                    }
                    // Invalid records in between are linearly interpolated from their valid neighbours
                    for (int r = firstIndex + 1; r < lastIndex; r++) {
                        Record record = dataSet.getRecord(r);
                        if (!record.valid) {
                            int t = r - 1;
                            Record T_r_minus_1 = dataSet.getRecord(t);
                            while (!T_r_minus_1.valid) {
                                t--;
                                T_r_minus_1 = dataSet.getRecord(t);
                                if (Flags2.loopGuard != 0) break;
                            }
                            int r_minus_t = r + 1;
                            Record T_r_plus_t = dataSet.getRecord(r_minus_t);
                            while (!T_r_plus_t.valid) {
                                r_minus_t++;
                                T_r_plus_t = dataSet.getRecord(r_minus_t);
                                if (Flags2.loopGuard != 0) break;
                            }
                            // Weight is the distance from the previous valid record as a fraction
                            // of the gap. Example: valid records at 4 and 8 with r = 5 give weight
                            // 0.25 and complement 0.75, so the result is 0.75 * previous + 0.25 *
                            // next.
                            float weight = ((float) (r - t)) / ((float) (r_minus_t - t));
                            float complement = 1.0f - weight;
                            if (applyRatio) {
                                // The ratio is interpolated first and then used as the divisor, in
                                // the same way as in the edge fills.
                                float y_r = (complement * T_r_minus_1.ratio) + (weight * T_r_plus_t.ratio);
                                float i_r = (record.getValues().getFloat(p) * 1000.0f) / y_r;
                                record.getAdjustment().add(-i_r);
                            }
                            if (applyHook) {
                                float B_r = (complement * T_r_minus_1.hookOffset) + (weight * T_r_plus_t.hookOffset);
                                record.getAdjustment().add(B_r);
                            }
                            if (applyMean) {
                                float Y_r = (complement * T_r_minus_1.meanOffset) + (weight * T_r_plus_t.meanOffset);
                                record.getAdjustment().add(-Y_r);
                            }
                        }
                        if (Flags2.loopGuard != 0) break;
                    }
                }
            }
        } catch (Exception error12) {
            ErrorLogger.log(error12);
            throw error12;
        }
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * Computes the u and x values of period t for every row of table D from the two columns named
     * by strings[15] and strings[16], zeroes new nh and qt columns, then mirrors the four columns
     * into the database. Failures are logged and not rethrown.
     */
    public void fillPeriod(DataTable D, int t) {
        try {
            // A false result for period t with zero inputs skips the period entirely, so no
            // columns are added to the table or the database.
            if (!timeline.compute(t, 0.0d, 0.0d)) {
                return;
            }
            String qt = Options.qtName(t);
            String nh = Options.nhName(t);
            String u = Options.uName(t);
            String x = Options.xName(t);
            int ui = D.addColumn(u, DataType.Double);
            int xi = D.addColumn(x, DataType.Double);
            int nhi = D.addColumn(nh, DataType.Double);
            int qti = D.addColumn(qt, DataType.Double);
            int p1 = D.getColumnIndex(strings[15]);
            int p2 = D.getColumnIndex(strings[16]);
            int r = 0;
            while (r < D.getRowCount()) {
                double p_1 = D.getDouble(r, p1);
                double p_2 = D.getDouble(r, p2);
                // compute stores its outputs in the shared timeline fields, so they must be read
                // right after each call and before the next row's call replaces them.
                timeline.compute(t, p_1, p_2);
                D.setValue(r, ui, timeline.firstResult);
                D.setValue(r, xi, timeline.secondResult);
                D.setValue(r, nhi, 0.0d);
                D.setValue(r, qti, 0.0d);
                r++;
                if (Flags2.loopGuard != 0) break;
            }
            Database database = modelRef.get().getDatabase();
            database.addColumn(D.getName(), u, DataType.Double);
            database.addColumn(D.getName(), x, DataType.Double);
            database.addColumn(D.getName(), qt, DataType.Double);
            database.addColumn(D.getName(), nh, DataType.Double);
            database.saveColumn(D, u);
            database.saveColumn(D, x);
            // Only u and x are saved row by row; qt and nh are handled in the database by the
            // formatted strings[14] statement with the table name and column name.
            database.execute(String.format(strings[14], D.getName(), qt));
            database.execute(String.format(strings[14], D.getName(), nh));
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * For each period whose u or x column is missing from either table, both tables are refilled
     * for that period; periods present in all four checks are left as they are. The context is
     * refreshed once at the end.
     */
    public void fixPeriods() {
        try {
            int K = timeline.getPeriodCount();
            DataTable Ixp = this.modelRef.get().getSecondaryTable();
            DataTable Xt = this.modelRef.get().getPrimaryTable();
            for (int t = 1; t <= K; t++) {
                String ui = Options.uName(t);
                String xi = Options.xName(t);
                try {
                    if (!Ixp.hasColumn(ui) || !Ixp.hasColumn(xi) || !Xt.hasColumn(ui) || !Xt.hasColumn(xi)) {
                        fillPeriod(Ixp, t);
                        fillPeriod(Xt, t);
                    }
                } catch (Exception error) {
                    throw error;
                }
                if (Flags2.loopGuard != 0) break;
            }
            modelRef.get().refresh();
        } catch (Exception error2) {
            ErrorLogger.log(error2);
        }
    }

    /**
     * Drops every per-period column from period 1 up before rebuilding u, x, nh and qt for each
     * period in both tables, then refreshes the context once.
     */
    public void runAll() {
        try {
            initFirstPeriod();
            int K = timeline.getPeriodCount();
            DataTable Ixp = this.modelRef.get().getSecondaryTable();
            DataTable Xt = this.modelRef.get().getPrimaryTable();
            for (int t = 1; t <= K; t++) {
                fillPeriod(Ixp, t);
                fillPeriod(Xt, t);
                if (Flags2.loopGuard != 0) break;
            }
            this.modelRef.get().refresh();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Sets the r and k values of each period to 0 through the context, for both the primary and
     * the secondary side.
     */
    public void resetMatrices() {
        try {
            int K = timeline.getPeriodCount();
            Database MA = this.modelRef.get().getDatabase();
            for (int t = 1; t <= K; t++) {
                String k = Options.kName(t);
                String r = Options.rName(t);
                modelRef.get().setPrimaryValue(r, 0.0);
                modelRef.get().setPrimaryValue(k, 0.0);
                modelRef.get().setSecondaryValue(r, 0.0);
                modelRef.get().setSecondaryValue(k, 0.0);
                if (Flags2.loopGuard != 0) break;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Zeroes the values through resetMatrices, then fills the r and k columns of both in-memory
     * tables with 0 and saves each column to the database, one period at a time.
     */
    public void resetAndSync() {
        try {
            resetMatrices();
            int K = timeline.getPeriodCount();
            Database MA = this.modelRef.get().getDatabase();
            DataTable Xt = this.modelRef.get().getPrimaryTable();
            DataTable Ixp = modelRef.get().getSecondaryTable();
            for (int t = 1; t <= K; t++) {
                String k = Options.kName(t);
                String r = Options.rName(t);
                Xt.fillColumn(Xt.getColumnIndex(r), 0.0);
                Xt.fillColumn(Xt.getColumnIndex(k), 0.0);
                Ixp.fillColumn(Ixp.getColumnIndex(r), 0.0);
                Ixp.fillColumn(Ixp.getColumnIndex(k), 0.0);
                MA.saveColumn(Ixp, k);
                MA.saveColumn(Ixp, r);
                MA.saveColumn(Xt, k);
                MA.saveColumn(Xt, r);
                if (Flags2.loopGuard != 0) break;
            }
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    public void initFirstPeriod() {
        try {
            initFrom(1);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    /**
     * Passing periodCount + 1 drops only the columns of periods above the current count. Example:
     * a count of 3 drops the u to x columns of periods 4 to 6 and the f columns of periods 3 to 6.
     */
    public void initAllPeriods() {
        try {
            initFrom(timeline.getPeriodCount() + 1);
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    // Drops the per-period columns from the given period up to period 6.
    public void initFrom(int from) {
        try {
            int K = timeline.getPeriodCount();
            Database MA = modelRef.get().getDatabase();
            // Runs on both of the tables named by strings[6] and strings[8]. When from is above 6
            // this loop does not run.
            for (int t = from; t <= 6; t++) {
                String u_t = Options.uName(t);
                String x_t = Options.xName(t);
                String qt_t = Options.qtName(t);
                String nh_t = Options.nhName(t);
                String s_t = Options.sName(t);
                String k_t2 = Options.kName(t);
                String r_t2 = Options.rName(t);
                MA.dropColumn(strings[6], k_t2);
                MA.dropColumn(strings[8], k_t2);
                MA.dropColumn(strings[6], r_t2);
                MA.dropColumn(strings[8], r_t2);
                MA.dropColumn(strings[6], s_t);
                MA.dropColumn(strings[8], s_t);
                MA.dropColumn(strings[6], nh_t);
                MA.dropColumn(strings[8], nh_t);
                MA.dropColumn(strings[6], qt_t);
                MA.dropColumn(strings[8], qt_t);
                MA.dropColumn(strings[6], u_t);
                MA.dropColumn(strings[8], u_t);
                MA.dropColumn(strings[6], x_t);
                MA.dropColumn(strings[8], x_t);
                if (Flags2.loopGuard != 0) break;
            }
            // The f columns start one period lower than the others; the t >= 0 check skips period
            // -1 when from is 0.
            for (int t = from - 1; t <= 6; t++) {
                if (t >= 0) {
                    String f = Options.fName(t);
                    MA.dropColumn(strings[6], f);
                    MA.dropColumn(strings[8], f);
                }
                if (Flags2.loopGuard != 0) break;
            }
            modelRef.get().refresh();
        } catch (Exception error) {
            ErrorLogger.log(error);
        }
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public Flags2 getTimeline() {
        return timeline;
    }

    /**
     * A null timeline is ignored and leaves the current one in place. Otherwise the new timeline
     * is saved under cacheKey before the reporter is attached, and a failure while saving is
     * logged and rethrown.
     */
    public void setTimeline(Flags2 timeline) throws Exception {
        try {
            if (timeline == null) {
                return;
            }
            this.timeline = timeline;
            registerKey();
            this.timeline.setReporter(reporter);
        } catch (Exception error) {
            ErrorLogger.log(error);
            throw error;
        }
    }

    /**
     * Saves the current timeline under the key built in the constructor; the timeline must not be
     * null here.
     */
    public void registerKey() throws Exception {
        try {
            timeline.save(cacheKey);
        } catch (Exception error) {
            ErrorLogger.log(error);
            throw error;
        }
    }

    /**
     * Filled once in the static initializer and indexed by fixed positions throughout the class
     * for table names, column names, suffixes and messages.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "NGjHk[_~A", "[X{Gg", "]KnMm", "\\BsBv", "_OhMmK", "AB", "_XsIc]S", "GEuO", "\\OyKlKKh]",
            "fDlEnFN:WmZXyA\"AKwA", "\001FuC", "\001Z\u007fVk@Ni", "ND}Hg", "]OiMfZKv", "zz^eVj\0128\001q\015\012IaV\017\010?W \017\027:\024", "_\033", "_\030"
        };
        String[] decoded = new String[encoded.length];
        // Each entry is decoded into a new char array, so the encoded literals are left unchanged.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // each character is XORed with a repeating five-value key
            do {
                int key;
                // The key depends only on the character's position within its own entry, so it
                // restarts at position 0 for each entry.
                switch (position % 5) {
                    case 0:
                        key = 0x2f;
                        break;
                    case 1:
                        key = 0x2a;
                        break;
                    case 2:
                        key = 0x1a;
                        break;
                    case 3:
                        key = 0x24;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            // Interned, so equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
