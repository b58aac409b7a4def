// The period timeline of the calculation engine (CalcEngine): guard statics its loops test.
public class Flags2
{
    public static int guard, loopGuard, state; // plain guard statics, default 0

    // the periods read from a timeline file: one a line (blank lines and # comments skipped); none without the file
    protected java.util.ArrayList<String> periods = new java.util.ArrayList<String>();

    /**
     * Clearing first means a missing file leaves no periods at all, not the earlier ones.
     */
    public void load(String path) throws Exception {
        periods.clear();
        if (!new java.io.File(path).isFile())
            return;
        // Each kept line is stored trimmed, so later splitting sees no leading blanks.
        for (String line : java.nio.file.Files.readAllLines(new java.io.File(path).toPath()))
            if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
                periods.add(line.trim());
    }

    public int getPeriodCount() {
        return periods.size();
    }
    // the first/second result of the last compute(): a period's value at its start and at its end
    public double firstResult, secondResult;
    protected Logger2 reporter;

    public void setReporter(Logger2 reporter) {
        this.reporter = reporter;
    }

    public void save(String path) throws Exception {
        // Writes only the kept lines, so comments and blank lines of the loaded file are not
        // written back.
        java.nio.file.Files.write(new java.io.File(path).toPath(), periods);
    }

    // periods are numbered 1..getPeriodCount()
    public boolean hasPeriod(int t) {
        return t >= 1 && t <= periods.size();
    }

    // a period line holds its start and end time ("1990 2000"); the intercept (value at time 0)
    // and the slope (change per unit of time) give the period's values at start and end
    public boolean compute(int t, double intercept, double slope) {
        // A period outside 1..getPeriodCount() returns false and leaves firstResult and
        // secondResult as they were.
        if (!hasPeriod(t))
            return false;
        // Splits on blanks, commas or semicolons; the first and last tokens are start and end.
        // "1990 2000" with intercept 5 and slope 2 gives 3985 and 4005.
        String[] bounds = periods.get(t - 1).split("[\\s,;]+");
        firstResult = intercept + slope * Double.parseDouble(bounds[0]);
        secondResult = intercept + slope * Double.parseDouble(bounds[bounds.length - 1]);
        return true;
    }

    // the records' column [name] holds their time: it becomes the number of the period that holds
    // it (start <= time < end), 0 outside every period
    public void assignPeriods(DataSet dataSet, String name) {
        RecordSchema schema = dataSet.getSchema();
        for (int c = 0; c < schema.getColumnCount(); c++) {
            // Every column matching the name, ignoring case, is rewritten.
            if (!schema.getName(c).equalsIgnoreCase(name))
                continue;
            for (int r = 0; r < dataSet.size(); r++) {
                Column values = dataSet.getRecord(r).getValues();
                double time = values.getDouble(c);
                int period = 0;
                // Stops at the first match, so when periods overlap the time gets the lower period
                // number.
                for (int t = 1; t <= periods.size() && period == 0; t++) {
                    // Intercept 0 and slope 1 make the results the raw start and end times. This
                    // overwrites firstResult and secondResult.
                    compute(t, 0, 1);
                    if (time >= firstResult && time < secondResult)
                        period = t;
                }
                values.set(c, period);
            }
        }
    }
}
