/*
 * Provides a Swing split pane whose left side picks a database table and its x, y and value
 * columns, and whose right side shows an interpolated grid. A button press goes through
 * actionPerformed to one of three run methods. Each run clears the stored models, calls
 * computeSamples to fill the shared coordinate and value arrays and axis ranges, builds one model
 * from them, and calls renderMap to draw it. The layer list and column choices come from the
 * application database through loadLayers and loadSamples, and a change of layer reloads the
 * columns. Label and default texts come from a static table built by decode when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Acts as its own listener for buttons and selector changes, so every handler tells events apart
 * by comparing the event source with the stored fields.
 */
public class KrigingTestWidget extends JSplitPane
implements ActionListener, 
ChangeListener2, 
DescribedItem, 
ItemListener,
Described
{

    @Override
    public String getTitle(){ return strings[0]; }
    @Override
    public String getUnit(){ return strings[1]; }
    @Override
    public String getSymbol(){ return strings[1]; }
    @Override
    public boolean isAvailable(){ return true; }
    
    protected ItemSelectorComboBox layerSelector = new ItemSelectorComboBox();
    protected JButton refreshButton;
    
    protected ItemSelectorComboBox xFieldSelector = new ItemSelectorComboBox();
    protected ItemSelectorComboBox yFieldSelector = new ItemSelectorComboBox();
    protected ItemSelectorComboBox valueFieldSelector = new ItemSelectorComboBox();
    protected JTextField nuggetField = new JTextField("");
    /**
     * Instance initializers can index strings because the static block fills it when the class
     * loads, before any constructor runs.
     */
    protected JTextField sillField = new JTextField(strings[23]);
    protected JTextField rangeField = new JTextField(strings[22]);
    
    protected JTextField distanceField = new JTextField(strings[21]);
    
    protected ViewPanel2 mapPanel = new ViewPanel2(true);
    
    protected JButton sphericalButton;
    protected JButton exponentialButton;
    protected JButton gaussianButton;
    
    protected AxisRange xAxis = new AxisRange();
    protected AxisRange yAxis = new AxisRange();
    /**
     * computeSamples fills these three arrays together, with one entry per accepted row. They stay
     * null when no row is accepted or extraction fails, and the run methods test for that before
     * building a model.
     */
    protected double[] xCoords = null;
    protected double[] yCoords = null;
    protected double[] values = null;
    
    /**
     * After a run method, at most one of these three is non-null, because each run clears all
     * three first.
     */
    protected SphericalModel sphericalModel = null;
    protected GridInterpolator exponentialModel = null;
    protected GaussianModel gaussianModel = null;
    
    public KrigingTestWidget()
    {
        // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, which places the controls to the left of
        // the map.
        super(1);
        
        try
        {
            setRightComponent(mapPanel);
            setLeftComponent(buildControlPanel());
            
            EventBus.getInstance().register(this);
            
            // Fills the layer list and then the column lists, so the selectors have contents from
            // the start.
            loadLayers();
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }

    public JComponent buildControlPanel()
    {
        try
        {
            BoxPanel lo = new BoxPanel(Orientation.Vertical, 0, null);
            
            BoxPanel sc = lo.addPanel(0, strings[10], 0);
            sc.addComponent(layerSelector, 0); 
            // Only changes from this selector do anything in onChange, where they reload the
            // column lists.
            layerSelector.getChangeHandler().addListener(this);
            refreshButton = sc.addButton(strings[9], this, 0);
            
            int ni = 0;
            
            GridBuilder3 sb = lo.addGrid(0, strings[12], 0);

            sb.addRow(ni++, new JLabel(strings[19]), xFieldSelector);
            sb.addRow(ni++, new JLabel(strings[6]), yFieldSelector);
            sb.addRow(ni++, new JLabel(strings[11]), valueFieldSelector);
            sb.addRow(ni++, new JLabel(strings[14]), distanceField);
            
            // These listeners are attached, but onChange ignores changes that come from the field
            // selectors.
            xFieldSelector.getChangeHandler().addListener(this);
            yFieldSelector.getChangeHandler().addListener(this);
            valueFieldSelector.getChangeHandler().addListener(this);

            // The default choices are requested here, before loadLayers has given the selectors
            // any items.
            xFieldSelector.selectItem("x");
            yFieldSelector.selectItem("y");
            valueFieldSelector.selectItem(strings[7]); 

            JTabbedPane tb = new JTabbedPane();

            sphericalButton = new JButton(strings[13]);
            sphericalButton.addActionListener(this);
            
            GridBuilder3 tc = new GridBuilder3(0, null);
            
            ni = 0;
            
            // Only the spherical tab carries model parameters; the other two tabs hold just a run
            // button.
            tc.addRow(ni++, new JLabel(strings[5]), nuggetField);
            tc.addRow(ni++, new JLabel(strings[17]), sillField);
            tc.addRow(ni++, new JLabel(strings[18]), rangeField);
            tc.addRow(ni++, new JLabel(" "), sphericalButton);

            tb.addTab(strings[3], tc);

            BoxPanel bc = lo.addPanel(0, null, 0);
            
            exponentialButton = bc.addButton(strings[8], this, 0);
            
            bc.addGap(10);

            tb.addTab(strings[15], bc);

            BoxPanel uc = lo.addPanel(0, null, 0);

            gaussianButton = uc.addButton(strings[16], this, 0);

            uc.addGap(10);
             
            tb.addTab(strings[4], uc);
            
            lo.addComponent(tb, 0);

            lo.addGap(10);

            return lo;
        }
        catch(Exception ex){ ErrorLogger.log(ex); }        
        // Reached only after a failure has been logged; the constructor then passes this null to
        // setLeftComponent.
        return null;
    }
    
    protected void loadLayers()
    {
        try
        {
            // load the set of layers into the combo box
            
            Database db = AppContext2.getInstance().getDatabase();
            ArrayList<String> tablesList = db.listTables();
            layerSelector.setItems(tablesList);
            
            // load the selected layer's columns into the field combos
            
            loadSamples();
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }

    /**
     * Refills the three field selectors with the columns of the selected table. When the database
     * has no tables, it empties the selectors instead of querying columns.
     */
    protected void loadSamples()
    {
        try
        {
            Database db = AppContext2.getInstance().getDatabase();

            int j = db.listTables().size();

            if(j < 1)
            {
                xFieldSelector.setItems(new ArrayList<String>());
                yFieldSelector.setItems(new ArrayList<String>());
                valueFieldSelector.setItems(new ArrayList<String>());
                return;
            }
            
            String tableName = layerSelector.getSelectedValue();

            // The same list goes to all three selectors, so any column can serve as x, y or value.
            ArrayList<String> columnsList = db.listColumns(tableName);

            xFieldSelector.setItems(columnsList);
            yFieldSelector.setItems(columnsList);
            valueFieldSelector.setItems(columnsList);
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }

    protected void renderMap()
    {
        try
        {
            DisplayModel map = mapPanel.getModel();

            try
            {
                // Clearing first drops the layer from the previous run before the new model is
                // added.
                map.clear();

                // draw the grid

                if(sphericalModel != null)
                {
                    // If more than one model were set, each later block's title would replace the
                    // earlier one; the run methods leave only one set.
                    mapPanel.setTitle(strings[3]);

                    map.addLayer(sphericalModel, -9999);
                }
            }
            catch (Exception imex) { throw imex; }

            try
            {
                if(exponentialModel != null)
                {
                    mapPanel.setTitle(strings[2]);

                    map.addLayer(exponentialModel, -9999);
                }
            }
            catch (Exception imex) { throw imex; }

            try
            {
                if(gaussianModel != null)
                {
                    mapPanel.setTitle(strings[4]);

                    map.addLayer(gaussianModel, -9999);
                }
            }
            catch (Exception imex) { throw imex; }

            map.getLayerSettings().setType(LayerType.Basemap);

            map.refresh();
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }
    
    protected void computeSamples()
    {
        // A nonzero skipFlag makes both loops below stop after their first pass, so at most one
        // row is examined and one sample is stored.
        int gx = MainTabPane.skipFlag;
        
        try
        {
            // Resetting up front means a failure part way through leaves null arrays rather than
            // samples from an earlier table.
            xAxis.reset();
            yAxis.reset();

            xCoords = null;
            yCoords = null;
            values = null;
            
            // extract the samples from the record set
            
            AppContext2 app = AppContext2.getInstance();

            String layerName = layerSelector.getSelectedValue();
            String xFieldName = xFieldSelector.getSelectedValue();
            String yFieldName = yFieldSelector.getSelectedValue();
            String zFieldName = valueFieldSelector.getSelectedValue();

            // The query text comes from a format pattern in the string table, with the layer name
            // substituted in.
            String sqStr = String.format(strings[20], layerName);

            DataTable dt = app.getDatabase().query(layerName, sqStr, Options.DEFAULT);
            
            ArrayList<Integer> validIndexes = new ArrayList<Integer>();

            int xCol = dt.getColumnIndex(xFieldName);
            int yCol = dt.getColumnIndex(yFieldName);
            int zCol = dt.getColumnIndex(zFieldName);
            
            for(int row = 0; row < dt.getRowCount(); row += 1)
            {
                String xStr = dt.getText(row, xCol);
                String yStr = dt.getText(row, yCol);
                String zStr = dt.getText(row, zCol);

                // The parse result below replaces this value. Double.parseDouble throws on an
                // empty string, so rows with empty fields are still rejected.
                boolean valid = xStr.length() > 0 && yStr.length() > 0 && zStr.length() > 0;

                // rows whose values all parse are taken; a failed parse leaves the length check in force
                try
                {
                    Double.parseDouble(xStr);
                    Double.parseDouble(yStr);
                    Double.parseDouble(zStr);
                    valid = true;
                }
                catch(Exception ex2) { valid = false; }

                try
                {
                    if(valid) validIndexes.add(new Integer(row));
                }
                catch(Exception ex){ throw ex; }

                if(gx != 0) break;
            }

            int count = validIndexes.size();

            // With no valid rows the arrays stay null, and every run method then returns without
            // drawing.
            if(count < 1) return;

            xCoords = new double[count];
            yCoords = new double[count];
            values = new double[count];

            int index = 0;

            // Rows are read in ascending order. For example, if rows 0 to 4 exist and row 2 holds
            // a non-numeric value, validIndexes is [0, 1, 3, 4], count is 4, and row 3 lands at
            // array index 2.
            for(int row : validIndexes)
            {
                xCoords[index] = dt.getDouble(row, xCol);
                yCoords[index] = dt.getDouble(row, yCol);
                values[index] = dt.getDouble(row, zCol);

                // Both axis ranges grow to cover every stored point.
                xAxis.include(xCoords[index]);
                yAxis.include(yCoords[index]);

                index += 1;

                if(gx != 0) break;
            }

            // Both ranges are widened with the argument 10.0 only after all the points have been
            // included.
            xAxis.expand(10.0);
            yAxis.expand(10.0);
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }

    /**
     * Builds a Gaussian model from fresh samples and draws it. Unlike the other two runs, it sets
     * enabled and passes true as a third argument to setExtent.
     */
    protected void runGaussianKriging()
    {
        try
        {
            clearModels();
            
            computeSamples();
            
            if(xCoords == null) return;

            gaussianModel = new GaussianModel(); 
            gaussianModel.enabled = true;
            gaussianModel.setSamples(xCoords, yCoords, values);
            
            // All three run methods read the distance field with the same arguments (100.0, 20.0
            // and 2000.0) and pass 2000.0 as the first build argument, so their grids differ only
            // in the model.
            double endDist = FieldParser.parseDouble(distanceField, 100.0, 20.0, 2000.0);
            
            gaussianModel.setExtent(2000.0, endDist, true);
            
            renderMap();
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }

    protected void runExponentialKriging()
    {
        try
        {
            clearModels();
            computeSamples();
            
            if(xCoords == null) return;

            // The exponential button builds a GridInterpolator, and buildGridAuto takes only the
            // two distance arguments, with no nugget, sill or range.
            exponentialModel = new GridInterpolator();
            exponentialModel.setPoints(xCoords, yCoords, values);
            
            double endDist = FieldParser.parseDouble(distanceField, 100.0, 20.0, 2000.0);
            
            exponentialModel.buildGridAuto(2000.0, endDist);
            
            renderMap();
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }

    protected void runSphericalKriging()
    {
        try
        {
            clearModels();
            
            computeSamples();

            double endDist = FieldParser.parseDouble(distanceField, 100.0, 20.0, 2000.0);
            
            if(xCoords == null) return;

            sphericalModel = new SphericalModel();                        
            sphericalModel.setSamples(xCoords, yCoords, values);            
            
            // Nugget, sill and range come from the spherical tab's fields, each read with its own
            // numeric arguments. They are set before buildGrid runs.
            double nuggetVal = FieldParser.parseDouble(nuggetField, 0.0, 0.0, 100.0);
            double sillVal = FieldParser.parseDouble(sillField, 10.0, 1.0, 100.0);
            double rangeVal = FieldParser.parseDouble(rangeField, 100.0, 1.0, 50000.0);
            
            sphericalModel.setParameters(nuggetVal, sillVal, rangeVal);
            
            sphericalModel.buildGrid(2000.0, endDist);
            
            renderMap();
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }
    
    protected void clearModels()
    {
        sphericalModel = null;
        exponentialModel = null;
        gaussianModel = null;
    }
    
    public void handleEvent(EventType type, Object source, Object arg) 
    {
        // nothing
    }

    public void onChange(Object source, Object arg) 
    { 
        try
        {
            if(source == layerSelector) loadSamples();
        }
        catch(Exception ex){ ErrorLogger.log(ex); }
    }

    @Override
    public void itemStateChanged(ItemEvent arg0) 
    {        
        // nothing
    }

    @Override
    public void actionPerformed(ActionEvent arg0) 
    {
        try
        {
            // Comparing the source by identity with the stored buttons picks the action. The
            // refresh button reloads both the layer list and the columns.
            if(arg0.getSource() == refreshButton) loadLayers();
            else if(arg0.getSource() == exponentialButton) runExponentialKriging();
            else if(arg0.getSource() == gaussianButton) runGaussianKriging();
            else if(arg0.getSource() == sphericalButton) runSphericalKriging();
        }
        catch(Exception ex){ ErrorLogger.log(ex); } 
        
    }

    /**
     * Holds the decoded label and default texts by index; for example, entries 21 to 23 seed the
     * distance, range and sill fields.
     */
    private static final String[] strings;
    
    static
    {
        // Twenty-four entries, indexes 0 to 23, which matches the highest index read elsewhere in
        // the class.
        String[] data = new String[24];
        data[ 0] = "4\016\014yW\021\033Ej[\014\010";
        data[ 1] = "R";
        data[ 2] = ":\004\025qP\032\022\021w_\023";
        data[ 3] = ",\014\015{L\026\037\004r";
        data[ 4] = "8\035\020mM\026\035\013";
        data[ 5] = "1\011\002y[\013F";
        data[ 6] = "&\\\003w[\023\030_";
        data[ 7] = "\005";
        data[ 8] = "-\011\013>[\007\014\012p[\021\010\014\u007fR";
        data[ 9] = "-\031\003l[\014\024";
        data[10] = "+\035\007r[";
        data[11] = ")\035\011k[_\032\014{R\033F";
        data[12] = ",\035\010nR\032\017";
        data[13] = "-\011\013>M\017\024\000lW\034\035\011";
        data[14] = "<\031\011r\036\014\025\037{\004";
        data[15] = ":\004\025qP\032\022\021w_\023";
        data[16] = "-\011\013>Y\036\011\026mW\036\022";
        data[17] = ",\025\011r\004";
        data[18] = "-\035\013y[E";
        data[19] = "'\\\003w[\023\030_";
        data[20] = ",9)[}+\\O>x-3(>\034Z\017G";
        data[21] = "NLU";
        data[22] = "NLU";
        data[23] = "NL";
        // Runs when the class loads, so the table is ready before any field initializer or method
        // reads it.
        strings = decode(data);
    }

    /**
     * XORs each character with a key picked by its position modulo 5, cycling through 0x7F, 0x7C,
     * 0x65, 0x1E and 0x3E. For instance, position 7 gives 7 % 5 = 2 and uses 0x65. Because XOR
     * with the same key undoes itself, applying the same cycle twice gives back the input.
     */
    private static String[] decode(String encoded[])
    {
        String[] decoded = new String[encoded.length];
    
        int i, j;
    
        for (i = 0; i < encoded.length; i++)
        {
            decoded[i] = "";
    
            for (j = 0; j < encoded[i].toCharArray().length; j++)
            {
                // The zero default is never used, because j % 5 always matches one of the five
                // cases.
                int k = 0x0000;
    
                switch (j % 5)
                {
                    case 3: k = 0x001E; break;
                    case 4: k = 0x003E; break;
                    case 0: k = 0x007F; break;
                    case 1: k = 0x007C; break;
                    case 2: k = 0x0065; break;
                }
    
                char c = ((char)(((int)encoded[i]
                    .toCharArray()[j]) ^ k));
                decoded[i] = decoded[i] + c;
            }
    
            // Interning returns the pooled canonical instance of each result string.
            decoded[i] = decoded[i].intern();
        }
    
        return decoded;
    }
    
}
