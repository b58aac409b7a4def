/*
 * Scores each record of a data set from its own sample series, flags records whose score passes a
 * threshold, and merges those flags into an existing boolean column. Settings live in Prefs under
 * keys taken from the strings table; the Swing panel built lazily by getSettingsPanel writes every
 * widget back through saveSettings whenever a toggle, text field or the slider reports a change.
 * process reads only the stored preferences, never the widgets, so it sees whatever was saved
 * last, including values written by the setter methods. After the per-record pass the whole data
 * set goes to a CurveSolver, and the threshold and average flags are then ORed into the column
 * found under strings[20] and strings[21] when the schema has it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class AveragingPanel extends AbstractPlugin implements Configurable, ActionListener
{
    /**
     * Evaluated once per record in process, on that record's copied samples and a sample count
     * derived from the size setting.
     */
    protected Accumulator3 smoother = new Accumulator3();
    /**
     * The data set last passed to process; getOutput(0) returns it and hasSeries(0) tests it, and
     * it stays null until process has run.
     */
    protected DataSet series = null;
    /**
     * Copy buffer reused across records and runs; it is reallocated only when a record's length
     * differs from the current buffer, so records of equal length share one array.
     */
    protected float[] sampleBuffer = null;

    /**
     * Null until the first getSettingsPanel call; saveSettings() checks it so it never reads
     * widgets that have not been created.
     */
    protected BoxPanel panel;
    protected SliderField sizeSlider;
    protected JCheckBox firstToggle;
    protected JTextField thresholdField;
    protected JCheckBox secondToggle;
    protected JTextField windowField;

    /**
     * Runs once per process call over the whole data set; the merge loop afterwards reads each
     * record's averageHit flag.
     */
    protected CurveSolver averager = new CurveSolver();
    public static int skipFlag;

    /**
     * Title, category and description come from the strings table; a failure is logged and the
     * plugin is still constructed.
     */
    public AveragingPanel()
    {
        try
        {
            category = strings[1];
            title = strings[0];
            description = strings[2];
            enabled = true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getName()
    {
        return strings[18];
    }

    /**
     * Copies every widget into Prefs in one pass, so any single change also persists all other
     * widgets' current values. The two text fields go through FieldParser.parseDouble, and the
     * parsed double, not the raw text, is stored. Listeners are told through notifyChange with
     * strings[7] only when broadcast is true.
     */
    protected void saveSettings(boolean broadcast)
    {
        try
        {
            // The slider value is stored under strings[5], the key process reads as the averaging
            // size.
            Prefs.put(strings[5], sizeSlider.getValue());

            double threshold = FieldParser.parseDouble(
                thresholdField,
                10.0,
                0.01,
                100.0
            );

            Prefs.put(
                strings[4],
                threshold
            );

            Prefs.put(
                strings[3],
                firstToggle.isSelected()
            );

            Prefs.put(
                strings[8],
                secondToggle.isSelected()
            );

            double window = FieldParser.parseDouble(
                windowField,
                100.0,
                10.0,
                3000.0
            );

            Prefs.put(
                strings[6],
                window
            );

            if (broadcast)
            {
                notifyChange(this, strings[7]);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Registered on both check boxes and on the window field; each event saves everything and
     * notifies listeners.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            saveSettings(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Same full save with notification as actionPerformed.
     */
    public void onChange(Object sender)
    {
        try
        {
            saveSettings(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Silent save with no notification; it does nothing when the panel was never built, because
     * the widget fields are still null then.
     */
    @Override
    public void saveSettings()
    {
        try
        {
            if (panel == null) return;

            saveSettings(false);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean hasSettingsPanel()
    {
        return true;
    }

    /**
     * Builds the panel once and returns the same instance afterwards. Each widget starts from its
     * stored preference, or from 100.0 for size, 20.0 for threshold, 150.0 for window and true for
     * both toggles when nothing is stored. Exceptions are logged and rethrown to the caller.
     */
    @Override
    public JComponent getSettingsPanel() throws Exception
    {
        try
        {
            if (panel == null)
            {
                panel = new BoxPanel(Orientation.Vertical, 0, null);

                double size = Prefs.get(
                    strings[5],
                    100.0
                );

                sizeSlider = new SliderField(
                    this,
                    null,
                    strings[17],
                    0,
                    size,
                    12.0,
                    2000.0
                );

                sizeSlider.setEditable(false);

                FontUtil.applyFont(
                    sizeSlider,
                    -1,
                    null,
                    true
                );

                panel.addComponent(sizeSlider, 0);

                // First group holds the threshold toggle and threshold field; the second group,
                // bb, holds the second toggle and the window field.
                BoxPanel ba = panel.addPanel(0, strings[11], 0);

                boolean first = Prefs.get(
                    strings[3],
                    true
                );

                firstToggle = new JCheckBox(strings[16]);
                firstToggle.setSelected(first);
                firstToggle.addActionListener(this);
                ba.addComponent(firstToggle, 0);

                double threshold = Prefs.get(
                    strings[4],
                    20.0
                );

                thresholdField = ba.addTextField(
                    strings[12], Double.toString(threshold), this
                );

                BoxPanel bb = panel.addPanel(0, strings[14], 0);

                boolean second = Prefs.get(
                    strings[8],
                    true
                );

                secondToggle = new JCheckBox(strings[15]);
                secondToggle.setSelected(second);
                secondToggle.addActionListener(this);
                bb.addComponent(secondToggle, 0);

                double window = Prefs.get(
                    strings[6],
                    150.0
                );

                windowField = bb.addTextField(
                    strings[13], Double.toString(window), this
                );

                // The window field also reports Enter presses to actionPerformed, in addition to
                // the listener handed to addTextField; the threshold field has only the latter.
                windowField.addActionListener(this);

                panel.addGap(10);
            }

            return panel;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Each of these setters writes one preference directly, without updating the widgets or
     * notifying listeners; an open panel keeps its old value, and the next widget-driven save
     * overwrites the setter's value.
     */
    public void setSizeSetting(double value)
    {
        try
        {
            Prefs.put(strings[5], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void setThresholdSetting(double value)
    {
        try
        {
            Prefs.put(strings[4], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void setFirstToggle(boolean value)
    {
        try
        {
            Prefs.put(strings[3], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void setSecondToggle(boolean value)
    {
        try
        {
            Prefs.put(strings[8], value);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stores the data set, then for each record that holds a series copies its samples, turns the
     * size setting into a sample count, stores 100 times the smoother's result in a newly added
     * Double column and sets thresholdHit. Then the averager runs over the whole set and the hit
     * flags are merged into the boolean column. Any exception is logged and marks the plugin
     * invalid with the exception's message.
     */
    protected void process(DataSet series) throws Exception
    {
        int skip = skipFlag;
        int i;

        try
        {
            this.series = series;

            double size = Prefs.get(
                strings[5],
                100.0
            );

            double threshold = Prefs.get(
                strings[4],
                10.0
            );

            boolean first = Prefs.get(
                strings[3],
                true
            );

            // A size whose magnitude is under 4.0, such as 2.0 or -3.5, marks the plugin invalid
            // and returns before any column is added; series has already been stored at this
            // point.
            if (Math.abs(size) < 4.0)
            {
                valid = false;
                errorMessage = strings[19];

                return;
            }

            // averageN is the index of the new column that receives each record's score.
            int averageN = series.getSchema().addColumn(
                strings[20], strings[22], DataType.Double
            );

            for (i = 0; i < series.size(); i++)
            {
                Record record = series.getRecord(i);

                if (record.hasSeries())
                {
                    DataSeries2 ds = record.getData();

                    try
                    {
                        // Null check and length check together keep the buffer exactly as long as
                        // the current record's series before copyTo fills it.
                        if (sampleBuffer == null)
                        {
                            sampleBuffer = new float[ds.getLength()];
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    try
                    {
                        if (sampleBuffer.length != ds.getLength())
                        {
                            sampleBuffer = new float[ds.getLength()];
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }

                    ds.copyTo(sampleBuffer);

                    double samplePeriod = ds.getSpacing();
                    double averagePeriod = size;

                    // Size divided by sample spacing, truncated toward zero: size 100.0 with
                    // spacing 8.0 gives 12, a spacing larger than the size gives 0, and a negative
                    // size such as -10.0 gives a negative count.
                    int sampleCount = (int)(averagePeriod / samplePeriod);

                    // Scaled by 100 before it is stored and compared, so a result of 0.25 becomes
                    // 25.0, which passes a threshold of 20.0.
                    float averageValue = 100.0F * smoother.evaluate(sampleBuffer, sampleCount);

                    try
                    {
                        record.getValues().set(averageN, (double) averageValue);
                        // Reset on every run so a flag from an earlier run is cleared; records
                        // without a series are skipped and keep whatever thresholdHit they had.
                        record.thresholdHit = false;

                        if (first && (averageValue > threshold))
                        {
                            record.thresholdHit = true;
                        }
                    }
                    catch (Exception e)
                    {
                        throw e;
                    }
                }

                if (skip != 0)
                {
                    AppContext2.loopCounter++;
                    break;
                }
            }

            // The window preference is passed to the averager as its smoothing value, together
            // with the second toggle.
            double smoothing = Prefs.get(
                strings[6],
                150.0
            );

            boolean second = Prefs.get(
                strings[8],
                true
            );

            averager.compute(series, second, smoothing);

            // Without this column the hit flags stay on the records only and no column value is
            // changed.
            if (!series.getSchema().hasColumn(
                strings[20],
                strings[21]
            ))
            {
                return;
            }

            int firstProduct = series.getSchema().getColumnIndex(
                strings[20],
                strings[21]
            );

            for (i = 0; i < series.size(); i++)
            {
                Record record = series.getRecord(i);

                // A value that is already true stays true; the flags can only turn false into
                // true, e.g. false with first on and thresholdHit true becomes true.
                boolean accepted = record.getValues().getBoolean(firstProduct);

                try
                {
                    if (first) accepted = (accepted || record.thresholdHit);
                }
                catch (Exception e)
                {
                    throw e;
                }

                try
                {
                    if (second) accepted = (accepted || record.averageHit);
                }
                catch (Exception e)
                {
                    throw e;
                }

                record.getValues().set(
                    firstProduct,
                    accepted
                );

                if (skip != 0)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Errors from any step end the run with the plugin marked invalid; records processed
            // before the failure keep their new values.
            ErrorLogger.log(e);

            valid = false;
            errorMessage = e.getMessage();
        }
    }

    /**
     * Exactly one output, at index 0.
     */
    public int getSeriesCount()
    {
        return (1);
    }

    /**
     * Only index 0 exists, and it is present once process has stored a data set.
     */
    public boolean hasSeries(int index) throws Exception
    {
        try
        {
            if (index != 0) return false;

            try
            {
                return (series != null);
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Index 0 gets strings[10]; every other index gets strings[9].
     */
    public String getLabel(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                return (strings[10]);
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        return (strings[9]);
    }

    /**
     * Any index other than 0 yields null.
     */
    @Override
    public DataSet getOutput(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                return series;
            }
        }
        catch (Exception e)
        {
            throw e;
        }

        return null;
    }

    /**
     * Filled once at class load; every key, label and message in the class is fetched from here by
     * position, so reordering the encoded array changes every use.
     */
    private static final String[] strings;

    // Each character is XOR-ed with a repeating five-value key.
    static
    {
        String[] encoded = {
            "1B/u/\027]$`", "$F+d+\003", "\"A$i'\036Sjf8\025F+`+P[,'+\021W\"':\002U)bbPC#s&PU)d+\000@ja\"\021S9", "\021B-R=\025`\"u+\003\\%k*", "\021B-S&\002Q9o!\034P", "\021B-T'\012Q", "\021B-P'\036P%p", "\021B/u/\027]$`", "\021B-R=\025u<b<\021S/", "?@\"b<", "1B/u/\027Q.'*\021@+", "$\\8b=\030[&c",
            "$\\8b=\030[&c", "']$c!\007\024bj=Y", "3A8q+PU<b<\021S/", "1W)b>\004\024+e!\006Qjs&\025\024)r<\006Qjf8\025F+`+", "1W)b>\004\024+e!\006Qjs&\025\024>o<\025G\"h\"\024", "1B/u/\027Qjk+\036S>onXY9.", "1B/u/\027]$`", "$\\/'/\006Q8f)\025\024&b \027@\"''\003\024>h!PG\"h<\004", "$F+d+", "1W)b>\004", "1B/u/\027Q"
        };

        strings = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            for (int p = 0; p < chars.length; p++)
            {
                int mask;

                switch (p % 5)
                {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    default:
                        mask = 78;
                        break;
                }

                chars[p] = (char) (chars[p] ^ mask);
            }

            // Interned so equal entries share one String instance.
            strings[n] = new String(chars).intern();
        }
    }
}
