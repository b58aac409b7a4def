/*
 * Keeps a list of control points, each with a position, an x and y radius and a value, and
 * estimates a value at any position as a distance-weighted average of the point values. Mouse
 * handlers add, select or remove the point nearest a screen position. They compare against the
 * screen coordinates that paintPoints stores on each point, so hit tests match the last paint.
 * Adding or removing a point writes the list to the XML file named by fileName, and setFileName
 * reloads that file. The selected point drives regenerateGrid, which builds a 200-row sample table
 * across that point's box, and fillGrid writes interpolated values into other tables.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InterpolatedPointLayer extends ChangeNotifier 
  implements Layer
  {
  /**
   * Translucent blue (alpha 100 of 255), used by paintPoints for every marker and radius oval.
   */
  protected Color pointColor = new Color(0, 0, 255, 100);
  protected Color highlightColor = new Color(0, 0, 255, 100);
  /**
   * List order matters: nearest-point searches keep the earliest point on a tie, and loadFromXml
   * selects element 0.
   */
  protected ArrayList<SamplePoint> points = new ArrayList<SamplePoint>();
  
  protected SamplePoint selectedPoint; // point whose settings are being edited
  protected String fileName; // Path to the control point set
  
  /**
   * regenerateGrid and selectPointNear set it to null before any rebuild.
   */
  protected DataTable grid = null; // Sample positions around the selected point
  
  
  /**
   * Returned by interpolate when there are no points; the constructor may lower both values, and
   * displayScale is handed to Resources.evaluateGrid.
   */
  public double defaultValue = 3000;
  public double displayScale = 100;
  
  public SamplePoint getSelectedPoint() { return selectedPoint; }
  
  public void setFileName(String fileName)
    { 
    try
      {
      // Must be stored before loadFromFile runs, because loadFromFile reads this.fileName; a
      // missing file leaves the current points as they are.
      this.fileName = fileName; 
      loadFromFile();
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  public String getFileName() { return this.fileName; }
  
  public DataTable getGrid() { return grid; }
  
  /**
   * These helpers use entries of the strings table as format patterns; the static initializer
   * fills that table at class load, before any call can reach them.
   */
  static public String formatIndexLabel(int idx) { 
    return String.format(strings[5], idx); }
  static public String formatValueLabel(int idx) { 
    return String.format(strings[10], idx); }
  static public String getTypeName() { return strings[0]; }
  

  public InterpolatedPointLayer() 
    {
    try
      {
      // The field initializers already give 3000 and 100, which extended mode keeps; otherwise the
      // values drop to 1000 and 30. If the context lookup throws, the initializer values stay.
      if (AppContext2.getInstance().isExtendedMode())
        {
        defaultValue = 3000;
        displayScale = 100;
        }
      else
        {
        defaultValue = 1000;
        displayScale = 30;
        }
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  public int getPointCount() { return points.size(); }
  
  public void regenerateGrid()
    {
    // Each phase has its own try block, so the cursor goes back to default even when building the
    // grid fails.
    try
      {
      if (AppContext.getInstance().getMainFrame() != null)
        AppContext.getInstance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    
    try
      {
      // With no selected point the method ends with no grid.
      grid = null;
      if (this.selectedPoint != null)
        {
        grid = new DefaultGridModel();
        grid.setName(strings[2]); // $NON-NLS-1$
      
        int gridSize = 200;
      
        // Rows run from (x - radiusX, y - radiusY) to (x + radiusX, y + radiusY) in 199 equal
        // steps. With radiusX = 10, sx = 20/199 ≈ 0.1005, and row 199 lands on x + 10. Both
        // coordinates advance together, so the samples follow the diagonal of the box.
        double startX = selectedPoint.x - selectedPoint.radiusX;
        double startY = selectedPoint.y - selectedPoint.radiusY;
        double sx = 2 * selectedPoint.radiusX / (gridSize - 1);
        double sy = 2 * selectedPoint.radiusY / (gridSize - 1);
        int colX = this.grid.addColumn(strings[3], DataType.Double); // $NON-NLS-1$
        int colY = this.grid.addColumn(strings[4], DataType.Double); // $NON-NLS-1$
      
        for (int i = 0; i < gridSize; ++i)
          {
          int row = this.grid.addRow();
          this.grid.setValue(row, colX, startX + i * sx);
          this.grid.setValue(row, colY, startY + i * sy);
          }
        // Runs only after all 200 rows hold their coordinates.
        Resources.evaluateGrid(this.grid, this.displayScale, true);
        }
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    
    try
      {
      if (AppContext.getInstance().getMainFrame() != null)
        AppContext.getInstance().getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  public void addPoint(double x, double y, double rx, double ry)
    {
    try
      {
      this.selectedPoint = new SamplePoint(this);
      this.selectedPoint.x = x;
      this.selectedPoint.y = y;
      this.selectedPoint.radiusX = rx;
      this.selectedPoint.radiusY = ry;
      // Computed before the point joins the list, so the value is what the existing points predict
      // here, or defaultValue when the list is empty.
      this.selectedPoint.value = this.interpolate(x, y);
      this.points.add(this.selectedPoint);
      // The new point is now the selection, so the grid is rebuilt around it; a failing save is
      // logged here rather than passed on.
      this.regenerateGrid();
      this.saveToFile();
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  public void removePointNear(int screenX, int screenY)
    {
    try
      {
      if (this.points.size() < 1)
        return;
      SamplePoint found = null;
      int minDiff = 100000000;
      for (SamplePoint point : this.points)
        {
        // Manhattan distance in pixels against the position cached by the last paintPoints call: a
        // press at (100, 50) and a point at (104, 47) give 4 + 3 = 7. Strict < keeps the earliest
        // point on a tie.
        int diff = Math.abs(screenX - point.screenX) + Math.abs(screenY - point.screenY);
        if (diff < minDiff)
          {
          minDiff = diff;
          found = point;
          }
        }
      this.points.remove(found);
      // The file is saved before the selection check; removing the selected point also clears the
      // selection and, through regenerateGrid, the grid.
      this.saveToFile();
      if (found == this.selectedPoint)
        {
        this.selectedPoint = null;
        this.regenerateGrid();
        }
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  public void selectPointNear(int screenX, int screenY)
    {
    try
      {
      // Cleared first, so an empty list ends with nothing selected and no grid.
      this.selectedPoint = null;
      this.grid = null;
      if (this.points.size() < 1)
        return;
      int minDiff = 100000000;
      for (SamplePoint point : this.points)
        {
        int diff = Math.abs(screenX - point.screenX) + Math.abs(screenY - point.screenY);
        if (diff < minDiff)
          {
          minDiff = diff;
          this.selectedPoint = point;
          }
        }
      this.regenerateGrid();
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  // Fills the interpolated column of both tables and passes each table on
  public void refreshFromSource()
    {
    try
      {
      AppContext2 context2 = AppContext2.getInstance();
      // Both tables get the same column name, Options.getColumnName(0), and each table is filled
      // before markChanged is called on it.
      this.fillGrid(context2.getPrimaryTable(), Options.getColumnName(0));
      context2.markChanged(context2.getPrimaryTable(), Options.getColumnName(0));
      this.fillGrid(context2.getSecondaryTable(), Options.getColumnName(0));
      context2.markChanged(context2.getSecondaryTable(), Options.getColumnName(0));
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  public void fillGrid(DataTable table, String columnName)
    {
    try
      {
      int dest = table.addColumn(columnName, DataType.Double);
      // Uses the same names that regenerateGrid gives its coordinate columns, so a grid built
      // there can be filled here too.
      int colX = table.getColumnIndex(strings[3]); // $NON-NLS-1$
      int colY = table.getColumnIndex(strings[4]); // $NON-NLS-1$
      // Every row is recomputed from the current point list.
      for (int i = 0; i < table.getRowCount(); ++i)
        {
        double x = table.getDouble(i, colX);
        double y = table.getDouble(i, colY);
        table.setValue(i, dest, this.interpolate(x, y));
        }
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  public double interpolate(double x, double y)
    {
    try
      {
      if (this.points.size() < 1)
        return this.defaultValue;
      double sum = 0;
      // A tiny start keeps the result 0 instead of NaN if every weight underflows to zero for
      // far-away points; otherwise it has no effect.
      double sumW = 1e-40;
      for (SamplePoint point : this.points)
        {
        double dx = x - point.x;
        double dy = y - point.y;
        // Weight falls off with squared distance: a point exactly at (x, y) gives d = 1 and w = 1,
        // and one at squared distance 10 gives d = 0.5 and w = 0.25.
        double d = 10 / (10 + dx * dx + dy * dy);
        double w = d * d;
        sum += w * point.value;
        sumW += w;
        }
      // Points with values 100 and 200 at those two distances give (100 + 50) / 1.25 = 120.
      return sum / sumW;
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    // Reached only when the loop throws; the error is logged first.
    return this.defaultValue;
    }
  
  
  /* Layer */
  
  @Override
  public boolean isVisible(int idx) { return false; }
  @Override
  public int getPriority(int idx) { return 1; }
  
  protected void paintPoints(LinePainter lp, Object userData)
    {
    try
      {
      // Only the pass with lineWidth 1 draws; every other pass returns at once.
      if (lp.lineWidth != 1)
        return;
      Viewport axis = lp.axis;
      ViewTransform viewTransform = lp.viewport;
      Graphics2D g = lp.graphics;
      
      g.setStroke(StrokeStyles.mediumStroke);
      g.setColor(Color.green);
      
      int diam = 15;
      // Integer division gives 7, so each marker spans from screenX - 7 to screenX + 8.
      int offset = diam / 2;
      
      double a = viewTransform.getScaleX();
      double b = viewTransform.getOffsetX();
      double c = viewTransform.getScaleY();
      double d = viewTransform.getOffsetY();
      
      g.setColor(pointColor);
      
      
      for (SamplePoint point : this.points)
        {
        // The radius box is passed in data coordinates, and viewTransform maps it to the screen.
        viewTransform.drawOval(g, point.x - point.radiusX, point.y - point.radiusY, 
          point.x + point.radiusX, point.y + point.radiusY);
        
        // Stored on the point for the nearest-point searches. For example, scaleX 2, offsetX 50
        // and x 10 give screenX 70.
        point.screenX = (int)(a * point.x + b);
        point.screenY = (int)(c * point.y + d);
        g.fillOval(point.screenX - offset, point.screenY - offset, diam, diam);
        }
      
      // Drawn after the loop so the red outline and marker sit on top of the blue ones, using the
      // screen position the loop just stored.
      if (this.selectedPoint != null)
        {
        g.setColor(Color.red);
        SamplePoint point = this.selectedPoint;
        viewTransform.drawOval(g, point.x - point.radiusX, point.y - point.radiusY, 
          point.x + point.radiusX, point.y + point.radiusY);
        g.fillOval(point.screenX - offset, point.screenY - offset, diam, diam);
        }
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  // Paints the control points
  @Override
  public void paint(LinePainter lp, int layer) 
    {
    try
      {
      paintPoints(lp, Integer.valueOf(layer));
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  @Override
  public void writeSummary(AxisRange pointRange, int channel) {}
  
  @Override
  public void writeSeries(AxisRange fullRange, AxisRange pointRange, int channel) {}
  
  public void saveToFile() throws Exception
    {
    try
      {
      // Without a file name there is nowhere to save, and nothing is written.
      if (this.fileName == null)
        return;
      Document oXMLDocument = Xml.newDocument();
      // The root element is named from the strings table; writeXml adds one child per point to it.
      Element root = oXMLDocument.createElement(strings[1]);
      oXMLDocument.appendChild(root);
      this.writeXml(root);
      Xml.write(oXMLDocument, this.fileName);
      }
    catch (Exception e)
      { ErrorLogger.log(e); throw e; }
    }
  
  public void loadFromFile()
    {
    try
      {
      if (this.fileName == null)
        return;
      // A missing file is not an error: the current points stay.
      if (!FileUtil.exists(this.fileName))
        return;
      Document xmlDocument = Xml.read(this.fileName);
      // The document's first child is taken as the root and cast to Element.
      Element root = (Element)xmlDocument.getFirstChild();
      loadFromXml(root);
      }
    catch (Exception e)
      { ErrorLogger.log(e); }
    }
  
  // Reads the points from an XML element
  public void loadFromXml(Element root) throws Exception
    {
    try
      {
      // Clearing first makes the file's points replace the list instead of adding to it.
      this.points.clear();
      ArrayList<Element> children = (ArrayList<Element>) (ArrayList) Xml.children(root, strings[8]); // $NON-NLS-1$
        for (Element e : children)
          {
          SamplePoint point = new SamplePoint(this);
          this.points.add(point);
          // Missing attributes fall back to -9999 for x and y, 0 for the radii and 2000 for the
          // value.
          point.x = Xml.getDouble(e, "x", -9999.0); // $NON-NLS-1$
          point.y = Xml.getDouble(e, "y", -9999.0); // $NON-NLS-1$
          point.radiusX = Xml.getDouble(e, strings[9], 0.0); // $NON-NLS-1$
          point.radiusY = Xml.getDouble(e, strings[7], 0.0); // $NON-NLS-1$
          point.value = Xml.getDouble(e, strings[6], 2000.0); // $NON-NLS-1$
          }
        if (this.points.size() >= 1)
          {
          // The first loaded point becomes the selection and gets its grid.
          this.selectedPoint = this.points.get(0);
          this.regenerateGrid();
          }
      }
    catch (Exception e)
      { ErrorLogger.log(e); throw e; }
    }
  
  public void writeXml(Element root) throws Exception 
    {
    try
      {
      for (SamplePoint point : this.points)
        {
        Element e = root.getOwnerDocument().createElement(strings[8]); // $NON-NLS-1$
        // Writes the same five attribute names that loadFromXml reads, so a saved file reloads to
        // the same points, to the precision NameUtil.format keeps.
        e.setAttribute("x", NameUtil.format(point.x, 1)); // $NON-NLS-1$
        e.setAttribute("y", NameUtil.format(point.y, 1)); // $NON-NLS-1$
        e.setAttribute(strings[9], NameUtil.format(point.radiusX, 1)); // $NON-NLS-1$
        e.setAttribute(strings[7], NameUtil.format(point.radiusY, 1)); // $NON-NLS-1$
        e.setAttribute(strings[6], NameUtil.format(point.value, 1)); // $NON-NLS-1$
        root.appendChild(e);
        }
      }
    catch (Exception e)
      { ErrorLogger.log(e); throw e; }
    }
  
  /**
   * Shared text used for the XML names, the table column names, the grid name and the label
   * patterns.
   */
  private static final String[] strings;
  /**
   * Fills all 11 slots once at class load: each pass turns one encoded string into text, then the
   * switch on the previous step picks the next slot and string.
   */
  static
    {
    String[] array = new String[11];
    String[] target = array;
    int slot = 0;
    String encoded = "}6u\004\023Q5;\000\016W7o\003"; //$NON-NLS-1$
    int step = -1;

    decode:
    while (true) {
        int current = step;
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        // strings of at most one character are decoded before the length check
        boolean checkFirst = length > 1;

        while (true) {
            if (!checkFirst) {
                char key;
                switch (pos % 5) {
                case 0:
                    key = '>';
                    break;
                case 1:
                    key = 'Y';
                    break;
                case 2:
                    key = '\u001b';
                    break;
                case 3:
                    key = 'p';
                    break;
                default:
                    key = 'a';
                }

                // Each character is XORed with one of five key characters, chosen by its position
                // mod 5.
                chars[pos] = (char) (chars[pos] ^ key);
                ++pos;
                checkFirst = true;
                continue;
            }

            if (length > pos) {
                checkFirst = false;
                continue;
            }

            // The interned result goes into the current slot before the switch moves on.
            target[slot] = (new String(chars)).intern();
            switch (current) {
                case 0:
                    target = array;
                    slot = 2;
                    encoded = "m8v\000\015[y|\002\010Z"; //$NON-NLS-1$
                    step = 1;
                    continue decode;
                case 1:
                    target = array;
                    slot = 3;
                    encoded = "F"; //$NON-NLS-1$
                    step = 2;
                    continue decode;
                case 2:
                    target = array;
                    slot = 4;
                    encoded = "G"; //$NON-NLS-1$
                    step = 3;
                    continue decode;
                case 3:
                    target = array;
                    slot = 5;
                    encoded = "n6r\036\025\036|\u007f"; //$NON-NLS-1$
                    step = 4;
                    continue decode;
                case 4:
                    target = array;
                    slot = 6;
                    encoded = "H8w\005\004"; //$NON-NLS-1$
                    step = 5;
                    continue decode;
                case 5:
                    target = array;
                    slot = 7;
                    encoded = "L8\u007f\031\024M\000"; //$NON-NLS-1$
                    step = 6;
                    continue decode;
                case 6:
                    target = array;
                    slot = 8;
                    encoded = "n6r\036\025"; //$NON-NLS-1$
                    step = 7;
                    continue decode;
                case 7:
                    target = array;
                    slot = 9;
                    encoded = "L8\u007f\031\024M\001"; //$NON-NLS-1$
                    step = 8;
                    continue decode;
                case 8:
                    target = array;
                    slot = 10;
                    encoded = "h8w\005\004\036|\u007f"; //$NON-NLS-1$
                    step = 9;
                    continue decode;
                case 9:
                    // Step 9 follows the pass for slot 10, so the table is published only once all
                    // 11 slots are filled.
                    strings = array;
                    break decode;
                default:
                    // Taken after the first pass, because step starts at -1; slot 0 is filled
                    // first, then slots 1 to 10 in order.
                    target = array;
                    slot = 1;
                    encoded = "}6u\004\023Q5K\037\010P-h"; //$NON-NLS-1$
                    step = 0;
                    continue decode;
            }
        }
    }
  }
  }
