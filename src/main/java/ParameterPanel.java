/*
 * Plugin that smooths the series of every record in a data set. Its settings are four breakpoint
 * values and a window size, kept in Prefs. getSettingsPanel builds the text fields once from the
 * stored prefs. Pressing Enter in a field, or an onChange call, runs applySettings, which parses
 * the fields, stores them back in Prefs and notifies listeners. process reads the same prefs, sets
 * the breakpoints on levels (the smoother's source) and the window size on the smoother. It then
 * smooths each record's series through a reused array, and output 0 exposes the data set it last
 * processed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends AbstractPlugin implements Configurable, ActionListener
{
    protected SignalSmoother smoother = new SignalSmoother();
    protected TrapezoidMembership levels = new TrapezoidMembership();
    protected DataSet data = null;
    /**
     * Working array reused across records and calls; it is reallocated only when the series length
     * changes.
     */
    protected float[] values = null;
    /**
     * Null until getSettingsPanel runs; the settings methods treat null as "no fields to read".
     */
    protected BoxPanel panel;
    protected JTextField minValueField;
    protected JTextField lowValueField;
    protected JTextField midValueField;
    protected JTextField maxValueField;
    protected JTextField sizeField;

    public ParameterPanel()
    {
        try
        {
            // Entries 0 and 8 have identical encoded literals, so title and getName give the same
            // text.
            title = strings[0];
            category = strings[2];
            description = strings[1];
            smoother.setSource(levels);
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
        return strings[8];
    }

    public void onChange(Object object)
    {
        try
        {
            applySettings(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            applySettings(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected void applySettings(boolean notify)
    {
        try
        {
            // The fields exist only once the panel has been built, so there is nothing to read
            // before that.
            if (panel == null)
                return;
            int size;
            float minValue, lowValue, midValue, maxValue;
            // Each field's lower bound is the value parsed just before it, which chains min, low,
            // mid and max. Defaults 5, 10, 35 and 45 must match the Prefs defaults in
            // getSettingsPanel and process.
            minValue = (float) FieldParser.parseDouble(minValueField, 5., 0., 100.);
            lowValue = (float) FieldParser.parseDouble(lowValueField, 10., minValue, 120.);
            midValue = (float) FieldParser.parseDouble(midValueField, 35., lowValue, 140.);
            maxValue = (float) FieldParser.parseDouble(maxValueField, 45., midValue, 200.);
            Prefs.put(strings[6], minValue);
            Prefs.put(strings[3], lowValue);
            Prefs.put(strings[5], midValue);
            Prefs.put(strings[4], maxValue);
            // Window size defaults to 21, with bounds 11 and 121, the same default used when
            // reading Prefs.
            size = FieldParser.parseInt(sizeField, 21, 11, 121);
            try
            {
                Prefs.put(strings[7], size);
                if (notify)
                    notifyChange(this, strings[9]);
            }
            catch (Exception e)
            {
                throw e;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void saveSettings()
    {
        try
        {
            if (panel == null)
                return;
            // false stores the settings without sending a change notification.
            applySettings(false);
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

    @Override
    public JComponent getSettingsPanel() throws Exception
    {
        try
        {
            // Built once; later calls return the same panel, with the fields holding whatever the
            // user last typed.
            if (panel == null)
            {
                panel = new BoxPanel(Orientation.Vertical, 0, null);
                GridBuilder3 builder = panel.addGrid(3, 0);
                int size;
                float minValue, lowValue, midValue, maxValue;
                size = Prefs.get(strings[7], 21);
                minValue = (float) Prefs.get(strings[6], 5.);
                lowValue = (float) Prefs.get(strings[3], 10.);
                midValue = (float) Prefs.get(strings[5], 35.);
                maxValue = (float) Prefs.get(strings[4], 45.);
                sizeField = new JTextField(Integer.toString(size));
                minValueField = new JTextField(Float.toString(minValue));
                lowValueField = new JTextField(Float.toString(lowValue));
                midValueField = new JTextField(Float.toString(midValue));
                maxValueField = new JTextField(Float.toString(maxValue));
                // Each field reports Enter to actionPerformed, which re-applies all five settings.
                sizeField.addActionListener(this);
                minValueField.addActionListener(this);
                lowValueField.addActionListener(this);
                midValueField.addActionListener(this);
                maxValueField.addActionListener(this);
                // Rows follow the order size, min, low, mid, max, with labels from string entries
                // 14 and 10 to 13.
                builder.addRow(0, new JLabel(strings[14]), sizeField);
                builder.addRow(1, new JLabel(strings[10]), minValueField);
                builder.addRow(2, new JLabel(strings[11]), lowValueField);
                builder.addRow(3, new JLabel(strings[12]), midValueField);
                builder.addRow(4, new JLabel(strings[13]), maxValueField);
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

    protected void process(DataSet data) throws Exception
    {
        int               n;
        DataSeries2       series;
        Record            record;
        int               size;
        float             minValue, lowValue, midValue, maxValue;
        try
        {
            // Stored before any work, so a failed run still exposes this data set as output 0.
            this.data = data;
            // Settings are read from Prefs on every call, so stored values apply even if the panel
            // was never opened.
            size = Prefs.get(strings[7], 21);
            minValue = (float) Prefs.get(strings[6], 5.);
            lowValue = (float) Prefs.get(strings[3], 10.);
            midValue = (float) Prefs.get(strings[5], 35.);
            maxValue = (float) Prefs.get(strings[4], 45.);
            levels.setBreakpoints(minValue, lowValue, midValue, maxValue);
            smoother.setWindowSize(size);
            for (n = 0; n < data.getRecordCount(); n++)
            {
                record = data.getRecord(n);
                // Records without a series are left untouched.
                if (!record.hasSeries())
                    continue;
                series = record.getSeries();
                try
                {
                    // Lengths 100, 100, 50 allocate at the first record, reuse the array at the
                    // second and reallocate at the third.
                    if (values == null)
                        values = new float[series.getLength()];
                }
                catch (Exception e)
                {
                    throw e;
                }
                try
                {
                    if (values.length != series.getLength())
                        values = new float[series.getLength()];
                }
                catch (Exception e)
                {
                    throw e;
                }
                series.copyTo(values);
                // Bandwidth is set for each series from its own spacing before the kernel runs.
                smoother.setBandwidth(series.getSpacing());
                smoother.applyKernel(values, values.length);
                // The smoothed array is written back with the same length it was read with.
                series.setValues(values, values.length);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // On failure the plugin is marked invalid and the message is kept; records smoothed
            // before the failure keep their new values.
            valid       = false;
            errorMessage = e.getMessage();
        }
    }

    public int getMode()
    {
        return 1;
    }

    public boolean hasDataAt(int index) throws Exception
    {
        try
        {
            // Only output 0 exists, and it has data once process has run.
            if (index != 0)
                return false;
            try
            {
                return data != null;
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

    public String getLabel(int i) throws Exception
    {
        try
        {
            // Index 0 gets its own label; every other index shares entry 15.
            if (i == 0)
                return strings[16];
        }
        catch (Exception e)
        {
            throw e;
        }
        return strings[15];
    }

    @Override
    public DataSet getOutput(int i) throws Exception
    {
        try
        {
            // Returns the last data set passed to process, or null before that or for any other
            // index.
            if (i == 0)
                return data;
            return null;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    // string table, each entry XOR-decoded with a five-character key
    private static final String strings[];
    /**
     * Same position-keyed XOR as the other table, filling seventeen entries.
     */
    static
    {
        String table[] = new String[17];
        int slot = 0;
        int step = -1;
        while(true)
        {
          char[] chars = new String[] { "\032\026\007\001k|\020\020\024}(\013\024\025u", "\017\016\022\024f4\020]\036s?\013]\017`=\000\030W2+\006\024\034z(\006\031[p%C\011\011s,\006\007\024{8C\020\036\u007f>\006\017\010z5\023]\027w*\006\021\010", "\010\021\034\030w/", "/\016\022\024f4/\022\014", "/\016\022\024f4.\034\003", "/\016\022\024f4.\024\037", "/\016\022\024f4.\024\025", "/\016\022\024f40\024\001w", "\032\026\007\001k|\020\020\024}(\013\024\025u", "/\016\022\024f4\012\023\034", "\021\012\023\022\u007f)\016", "\020\014\012", "\021\012\031\037~9", "\021\002\005\022\u007f)\016", "\013\012\023\037}+C\016\022h9", "\023\027\025\036`", "\017\016\022\024f4\006\031[v=\027\034" }[slot].toCharArray();
          for (int pos = 0; pos < chars.length; pos++)
          {
              char key;
              switch(pos % 5)
              {
              case 0: key = '\\'; break;
              case 1: key = 'c'; break;
              case 2: key = '}'; break;
              case 3: key = '{'; break;
              default: key = '\022'; break;
              }
              chars[pos] ^= key;
          }
          String text = new String(chars).intern();
          // Starting from step -1, the default branch fills slot 0 first. Cases 0 to 14 store
          // their text and move to the next slot. Case 15 stores slot 16, publishes the table and
          // exits.
          switch(step)
          {
          case 0 : table[slot] = text;
                   slot = 2;step = 1;
                   continue;
          case 1 : table[slot] = text;
                   slot = 3;step = 2;
                   continue;
          case 2 : table[slot] = text;
                   slot = 4;step = 3;
                   continue;
          case 3 : table[slot] = text;
                   slot = 5;step = 4;
                   continue;
          case 4 : table[slot] = text;
                   slot = 6;step = 5;
                   continue;
          case 5 : table[slot] = text;
                   slot = 7;step = 6;
                   continue;
          case 6 : table[slot] = text;
                   slot = 8;step = 7;
                   continue;
          case 7 : table[slot] = text;
                   slot = 9;step = 8;
                   continue;
          case 8 : table[slot] = text;
                   slot = 10;step = 9;
                   continue;
          case 9 : table[slot] = text;
                   slot = 11;step = 10;
                   continue;
          case 10 : table[slot] = text;
                   slot = 12;step = 11;
                   continue;
          case 11 : table[slot] = text;
                   slot = 13;step = 12;
                   continue;
          case 12 : table[slot] = text;
                   slot = 14;step = 13;
                   continue;
          case 13 : table[slot] = text;
                   slot = 15;step = 14;
                   continue;
          case 14 : table[slot] = text;
                   slot = 16;step = 15;
                   continue;
          case 15 : table[slot] = text;
                   strings = table;
                   break;
          default : table[slot] = text;
                   slot = 1;step = 0;
                   continue;
          }
          break;
        }
    }
}
