/*
 * Builds a Swing panel that maps point-table residuals onto the records of a data set as a derived
 * surface altitude. It offers two routes: an interpolator that is rebuilt lazily from the chosen
 * table and columns, or inverse-distance weighting over every row of that table. Changing the
 * source table or a column box sets the cached interpolator to null, so the next updateSeries call
 * builds it again. The enable box, the run button and slider or mode changes only notify the
 * controller's listeners, which are expected to call back into the update methods. Display strings
 * come from a static table decoded once when the class loads.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class InterpolationPanel
extends BoxPanel
implements
javax.swing.event.ListSelectionListener,
java.awt.event.ActionListener,
ChangeListener2,
Configurable
{
 /**
  * Listeners registered here hear every user action that should trigger a recomputation; the panel
  * does no computation on its own.
  */
 protected ChangeNotifier controller = new ChangeNotifier();

 public ChangeNotifier getController(){
  return this.controller;
 }

 protected JCheckBox enableCheckBox = new JCheckBox(strings[6]);

 protected ItemSelectorComboBox sourceBox = new ItemSelectorComboBox();
 protected JButton refreshButton = new JButton(strings[9]);

 protected ItemSelectorComboBox firstColumnBox = new ItemSelectorComboBox();
 protected ItemSelectorComboBox secondColumnBox = new ItemSelectorComboBox();
 protected ItemSelectorComboBox thirdColumnBox = new ItemSelectorComboBox();

 protected SliderField primarySlider;
 protected SliderField secondarySlider;
 protected RadioButtonPanel modeSelector;

 protected JButton runButton ;

 /**
  * Filled by buildInterpolator; updateWeightedSeries reads it, together with extraColumn, but
  * never builds it, so weighting only works once an interpolator build has run.
  */
 protected DataTable dataTable;
 protected String extraColumn;

 /**
  * Cache of the fitted surface; null means stale, and updateSeries rebuilds it on demand.
  */
 protected Interpolator interpolator ;

 public InterpolationPanel() {
  super(Orientation.Vertical, 3, null);

  try {
   JLabel label = new JLabel(strings[15]);
   label.setBorder(BorderFactory.createRaisedBevelBorder());
   addComponent(label,0);
   addGap(12);
   addComponent(enableCheckBox, 0);
   enableCheckBox.addActionListener(this);


   // source column selection
   GridBuilder3 gb = addGrid(0,strings[5], 0);
   int i=0;

   gb.addRow(i++, new JLabel(strings[11]), sourceBox);
   gb.addRow(i++, new JLabel(" "),refreshButton);
   refreshButton.addActionListener(this);
   gb.addRow(i++, new JLabel(strings[19]), firstColumnBox);
   gb.addRow(i++, new JLabel(strings[16]), secondColumnBox);
   gb.addRow(i++, new JLabel(strings[4]), thirdColumnBox);
   sourceBox.getChangeHandler().addListener(this);
   firstColumnBox.getChangeHandler().addListener(this);
   secondColumnBox.getChangeHandler().addListener(this);
   thirdColumnBox.getChangeHandler().addListener(this);

   firstColumnBox.selectItem(strings[19] );
   secondColumnBox.selectItem(strings[16] );
   thirdColumnBox.selectItem(strings[12] );

   // The panel itself is passed as the listener, so moving the slider reaches the controller
   // through onChange.
   primarySlider = new SliderField(this,
     null,
     strings[8],
     0,500,
     0.00,4000.00
   );
   addComponent(primarySlider, 0);

   modeSelector = new RadioButtonPanel(
     Orientation.Vertical,
     strings[10],
     strings[18],
     strings[13],
     strings[17]
   );
   // Index 1 is the default mode, in which updateSeries takes the divisor from the point layer
   // when one has points.
   modeSelector.selectButton(1);
   addComponent(modeSelector, 0);

   modeSelector.getNotifier().addListener(this);

   secondarySlider = new SliderField(this,
     null,
     strings[7],
     0,10000,
     100.00,15000.00
   );
   addComponent(secondarySlider, 0);


   runButton = addButton(strings[14],this,0);
   addGap(10);
   FontUtil.applyFont(this, -2, null, true);
   // Fills the source box at startup, which also loads the column lists for the first table.
   reloadSources();
  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }
 }

 protected Database getDataSource(){
  return AppContext2.getInstance().getDatabase();

 }

 public void updateSeries(
   DataSet s, 
   String key
 ){

  // When this setting is on, every loop below stops after its first pass.
  boolean stop = Settings.stopAfterFirst;

  try {
   // With the box unchecked the method returns before writing anything, so earlier output columns
   // keep their values.
   if(!enableCheckBox.isSelected())return;
   if(s==null)return;

   if(interpolator == null){
    buildInterpolator();
   }
   // A second null check is needed because buildInterpolator leaves the field null when the table
   // is missing, empty or fails to load.
   if(interpolator == null)return;
   boolean haveLoc = false;


   PointLayer locations = AppContext2.getInstance().getLayerManager().getPointLayer();

   // Point-layer mode is used only when mode index 1 is selected and the layer holds at least one
   // point; otherwise the slider value serves as the divisor for every record.
   if((modeSelector.getSelectedIndex() == 1)
     &&
     (
       (locations != null)
       && (locations.size() >0)
     )
   )
   {
    haveLoc = true;
   }

   // Mode index 2 replaces the scaled formula with a plain sum.
   boolean additive = modeSelector.getSelectedIndex() == 2;

   Legend style = s.getLegend();
   style.clear();
   style.addEntry(key, Color.black, 3, MarkerShape.FilledSquare);

   // Both output columns are set to -9999 first, so records left unprocessed by an early return
   // still carry a known value.
   int dstKey = s.getSchema().addColumn(strings[3],key,DataType.Float);
   int epsKey = s.getSchema().addColumn(strings[3],strings[2],DataType.Float);

   for(int k = 0; k < s.size(); k++){
    s.getRecord(k).getValues().set(dstKey,-9999);
    s.getRecord(k).getValues().set(epsKey,-9999);
    if(stop)break;
   }

   dataTable.getColumnIndex("");
   dataTable.getColumnIndex("");
   dataTable.getColumnIndex("");

   if(!s.getSchema().hasColumn(strings[3],strings[0]))return;
   if(!s.getSchema().hasColumn(strings[3],strings[1]))return;

   int srcX = s.getSchema().getColumnIndex(strings[3],strings[0]);
   int srcY = s.getSchema().getColumnIndex(strings[3],strings[1]);


   double base = this.primarySlider.getValue();
   double baseLevel = secondarySlider.getValue();
   double surfaceAltitude;

   for(int k = 0; k < s.size(); k++){
    Column srcRow = s.getRecord(k).getValues();

    double x = srcRow.getDouble(srcX);
    double y = srcRow.getDouble(srcY);

    // In point-layer mode the divisor is interpolated per record at that record's x and y, with
    // the primary slider value as the third argument.
    if(haveLoc){
     baseLevel = locations.interpolateValue(
       x,y,base
     );
    }

    float exposureLevel = interpolator.evaluate(
      x,y);

    // For example, base 1000, exposure 0.5 and divisor 100 give 1000 - 2000 * 0.5 / 100 = 990; in
    // additive mode the same inputs give 1000.5.
    surfaceAltitude = base - 2000.00 * exposureLevel / baseLevel;
    if(additive){
     surfaceAltitude = base + exposureLevel;
    }

    srcRow.set(epsKey, (double) exposureLevel);

    srcRow.set(dstKey,surfaceAltitude);
    if(stop)break;
   }
  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }
 }

 public void updateWeightedSeries(
   DataSet s, 
   String key
 ){

  boolean stop = Settings.stopAfterFirst;

  try {

   if(s==null){
    return;
   }
   Legend style = s.getLegend();
   style.clear();
   style.addEntry(key, Color.black, 3, MarkerShape.FilledSquare);

   // Unlike updateSeries, the three columns are reset before the enable check, so a disabled panel
   // still clears them to -9999.
   int dstKey = s.getSchema().addColumn(strings[3],key,DataType.Float);
   int epsKey = s.getSchema().addColumn(strings[3],strings[2],DataType.Float);
   int posKey = s.getSchema().addColumn(strings[3],extraColumn,DataType.Float);

   for(int k = 0; k < s.size(); k++){
    s.getRecord(k).getValues().set(dstKey,-9999);
    s.getRecord(k).getValues().set(epsKey,-9999);
    s.getRecord(k).getValues().set(posKey,-9999);
    if(stop)break;
   }
   if(!enableCheckBox.isSelected())return;
   if(dataTable== null)return;
   if(dataTable.getRowCount() < 1)return;

   int xx = dataTable.getColumnIndex("x");
   int yy = dataTable.getColumnIndex("y");
   int dd = dataTable.getColumnIndex("residual");
   int pp = dataTable.getColumnIndex(extraColumn);

   if(!s.getSchema().hasColumn(strings[3],strings[0]))return;
   if(!s.getSchema().hasColumn(strings[3],strings[1]))return;

   int srcX = s.getSchema().getColumnIndex(strings[3],strings[0]);
   int srcY = s.getSchema().getColumnIndex(strings[3],strings[1]);




   double base = this.primarySlider.getValue();
   double defaultLevel = this.secondarySlider.getValue();
   double surfaceAltitude;

   for(int k = 0; k < s.size(); k++){
    Column srcRow = s.getRecord(k).getValues();

    double x = srcRow.getDouble(srcX);
    double y = srcRow.getDouble(srcY);

    // The sums start at zero for each record; eps starts at 1e-60 so the later division can never
    // be by zero.
    double mass = 0;
    double pmass = 0;
    double eps = 1e-60;
    // inverse-distance weighting over all table rows
    for(int j = 0; j < dataTable.getRowCount(); j++){

     double dx = x - dataTable.getDouble(j,xx);
     double dy = y - dataTable.getDouble(j,yy);
     double di = dataTable.getDouble(j,dd);
     double pi = dataTable.getDouble(j,pp);

     // The weight is (1 / (1 + d²))². A row at dx = 1, dy = 1 gives (1/3)² = 1/9, and a row at the
     // same point gives 1, so near rows dominate but far rows never drop to exactly zero.
     double dist = 1.0/(1+dx*dx+dy*dy);
     dist *= dist;
     pmass += pi*dist;
     mass += di*dist;
     eps += dist;

     if(stop)break;
    }
    // Dividing by the weight total turns both sums into weighted means; with a single coincident
    // row, mass is that row's residual divided by (1 + 1e-60).
    pmass /= eps;
    mass  /= eps;


    // Uses the same formula as the non-additive branch of updateSeries, but always takes the
    // divisor from the secondary slider.
    surfaceAltitude = base - 2000.00 * mass / defaultLevel;
    srcRow.set(posKey, pmass);
    srcRow.set(epsKey, mass);

    srcRow.set(dstKey,surfaceAltitude);

    if(stop)break;
   }
  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }

 }

 /**
  * Clears both the interpolator and dataTable first, so a failed or empty build leaves the two
  * fields null rather than stale. It then copies the table's x, y and residual columns into
  * parallel arrays and fits the interpolator to them. Sigma is 200, or 500 in extended mode.
  */
 protected void buildInterpolator() {

  boolean stop = Settings.stopAfterFirst;

  try {
   interpolator = null;
   dataTable = null;

   String tableName = sourceBox.getSelectedValue();

   String xKey = firstColumnBox.getSelectedValue();
   String yKey = secondColumnBox.getSelectedValue();
   this.extraColumn = thirdColumnBox.getSelectedValue();
   this.dataTable = GridBuilder.buildTable(
     tableName,
     xKey,
     yKey,
     extraColumn
   );

   if(dataTable == null)return;
   if(dataTable.getRowCount()<1)return;

   int xx = dataTable.getColumnIndex("x");
   int yy = dataTable.getColumnIndex("y");
   int dd = dataTable.getColumnIndex("residual");

   double[] x = new double[  dataTable.getRowCount()  ];
   double[] y = new double[  x.length ];
   double[] e = new double[  x.length ];

   for(int i = 0; i < x.length; i++){
    x[i] = dataTable.getDouble(i,xx);
    y[i] = dataTable.getDouble(i,yy);
    e[i] = dataTable.getDouble(i,dd);
    if(stop)break;
   }

   this.interpolator = new Interpolator();
   interpolator.load(x,y,e);  
   double sigma = 200.00;
   if(AppContext2.getInstance().isExtendedMode()){
    sigma = 500.00;
   }
   interpolator.extrapolate = true;
   interpolator.configure(
     2000.00,
     sigma,
     true
   );


  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }   
 }

 @Override
 public void valueChanged(
   javax.swing.event.ListSelectionEvent ev
 ){
 } 

 @Override
 public void actionPerformed(
   java.awt.event.ActionEvent ev
 ){
  // Enable and run both only notify listeners; the interpolator is rebuilt later by updateSeries,
  // not here.
  try {
   if(ev.getSource() == refreshButton){
    reloadSources();
   }
   else if(ev.getSource() == enableCheckBox){
    this.controller.fireChange(this,null);
   }
   else if(ev.getSource() == runButton){
    this.controller.fireChange(this,null);
   }

  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }     
 }

 /**
  * Setting the interpolator to null before listing tables means a new table list always forces a
  * rebuild, even if reloadColumns returns early.
  */
 public void reloadSources(){
  try {
   interpolator = null;
   Database db = getDataSource();
   ArrayList<String> tables = db.listTables();
   sourceBox.setItems( tables);
   reloadColumns();
  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }  
 }

 /**
  * All three column boxes get the same list of names. A null or empty table name leaves them
  * unchanged.
  */
 public void reloadColumns(){
  try {
   String tableName = sourceBox.getSelectedValue();
   if(tableName == null)return;
   if(tableName.length()<1)return;

   Database b = getDataSource();

   ArrayList<String> names = b.listColumns(tableName);    

   firstColumnBox.setItems(names);
   secondColumnBox.setItems(names);
   thirdColumnBox.setItems(names);
   interpolator = null;
  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }   
 }

 /**
  * The one-argument form only relays the change to the controller's listeners and leaves the
  * cached interpolator untouched.
  */
 public void onChange(Object value){
  try {
   controller.fireChange(this, null);
  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }
 }

 /**
  * The two-argument form handles combo-box changes: a new source reloads the column lists, and any
  * box change sets the interpolator to null, but it does not notify the controller.
  */
 public void onChange(Object source, Object item){
  try {
   if(source == this.sourceBox){
    reloadColumns();
    interpolator = null;
   }
   else if(source == firstColumnBox){
    interpolator = null;
   }
   else if(source == secondColumnBox){
    interpolator = null;
   }
   else if(source == thirdColumnBox){
    interpolator = null;
   }
  }
  catch(Exception ex){
   ErrorLogger.log(ex);
  }
 }

 /**
  * Filled once by the static block below; the constructor and the update methods index into it.
  */
 static private final String[] strings;
 // strings are stored XOR-encoded with a five-value rotating key
 static{
  String[] encoded = {
   "!\032", "!\033", "7\032\0263,'\020\003", "&\020\007?:", "\027\032\022.>r\001\0110*?\014",
   "\001\015\023.<7", "\027\014\007>37B\0172+7\020\026333\026\01731", "\000\007\0009-7\014\0059\u007f>\007\02093", "\020\003\0259\u007f>\007\02093", "\000\007\000.:!\012",
   "\037\015\0029", "\006\003\0040:", "$\003\012):", "\001\001\0070:6B\004%\u007f>\015\005=+;\015\010/", "\000\027\010",
   "\033\014\0229-\"\015\012=+;\015\010", "+", "\023\006\0025+;\024\003", "\024\013\0369;r\016\003*:>", "*"
  };
  strings = new String[encoded.length];
  for(int n = 0; n < encoded.length; n++){
   char[] data = encoded[n].toCharArray();
   for(int pos = 0; pos < data.length; pos++){
    data[pos] ^=
     (pos % 5 == 0) ?  82 :
     (pos % 5 == 1) ?  98 :
     (pos % 5 == 2) ? 102 :
     (pos % 5 == 3) ?  92 :
     95;
   }
   // Interning lets equal decoded texts share one instance.
   strings[n] = new String(data).intern();
  }
 }
}
