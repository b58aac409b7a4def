/*
 * Computes grid lines covering the combined data extents of two tables and draws them in red over
 * a plot. rebuildGrid resets the extents, widens them with updateExtents over each table's rows in
 * grid coordinates, then places horizontal lines every stepY and vertical lines every stepX inside
 * those bounds. Each line's two endpoints are projected once through the shared PlotState, and
 * paint only applies the viewport scale and offset to those stored values. The line lists are
 * rebuilt only when rebuildGrid runs, so the grid stays the same until it is called again.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Overlay that renders a regular grid of lines covering the
 * data extents of two tables on an XY plot.
 *
 */
public class GridOverlay implements Layer {

   /**
    * Spacing between lines in grid units; kept at least 1.
    */
   protected int stepY = 1;
   protected int stepX = 1;

   protected int minX;
   protected int maxX;
   protected int minY;
   protected int maxY;

   /**
    * Each entry stores its x in rowCount, its y range in columnCount (min) and level (max), and
    * its projected endpoints in weight, scaleX, scaleY and offset.
    */
   protected ArrayList<RecordStats> verticalLines = new ArrayList<RecordStats>();
   /**
    * Each entry stores its y in kind, its x range in count (min) and index (max), and its
    * projected endpoints in minValue, maxValue, mean and deviation.
    */
   protected ArrayList<ChartData> horizontalLines = new ArrayList<ChartData>();


    public GridOverlay( int xSquares, int ySquares ) {
        try {

            // Clamped to 1 so the stepping loops in rebuildGrid always advance; a step of 0 would
            // never leave them.
            this.stepY = Math.max(1,ySquares);
            this.stepX = Math.max(1,xSquares);

            rebuildGrid();


        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }


    public void rebuildGrid() {
        try{

            this.horizontalLines.clear();
            this.verticalLines.clear();

            // Start from opposite extremes so the first row seen sets both bounds in
            // updateExtents.
            maxX = Integer.MIN_VALUE;
            minX = Integer.MAX_VALUE;
            maxY = Integer.MIN_VALUE;
            minY = Integer.MAX_VALUE;

            //update bounds :
            updateExtents( strings[4] );
            updateExtents( strings[3] );

            //determine first horizontal line coordinate :
            int y = (minY/stepY)*stepY;
            while( y < minY ){
                y += stepY;
            }

            // When no multiple fits inside the range, one line is placed at the midpoint instead.
            // For minY=7, maxY=8, stepY=5: y=10 exceeds 8, so y=7 and a single line at 7 is added.
            if ( y > maxY ) y = (minY+maxY)/2;

            // Lines are added only while strictly below maxY, so a multiple equal to maxY gets no
            // line.
            while( y < maxY ){
                ChartData gl = new ChartData();
                gl.kind = y;
                gl.index = maxX;
                gl.count = minX;
                horizontalLines.add(gl);
                y += stepY;
            }

            //determine vertical lines :
            int x = (minX/stepX)*stepX;
            while( x < minX ){
                x += stepX;
            }
            if ( x > maxX ) x = (maxX+minX)/2;

            while( x < maxX ){
                RecordStats gl = new RecordStats();
                gl.level = maxY;
                gl.columnCount = minY;
                gl.rowCount = x;
                verticalLines.add(gl);
                x += stepX;
            }

            PlotState info = AppContext2.getInstance().getPlotState();

            //process height lines :
            for( ChartData gl : horizontalLines ){

                // Endpoints are projected from (minX, y) and (maxX, y), giving each horizontal
                // line a start and an end in plot space.
                gl.minValue = info.projectX( gl.count, gl.kind );
                gl.maxValue = info.projectY( gl.count, gl.kind );
                gl.mean = info.projectX( gl.index, gl.kind );
                gl.deviation = info.projectY( gl.index, gl.kind );

            }

            //process width lines :
            for( RecordStats gl : verticalLines ){

                // Endpoints are projected from (x, minY) and (x, maxY).
                gl.weight = info.projectX( gl.rowCount, gl.columnCount );
                gl.scaleX = info.projectY( gl.rowCount, gl.columnCount );
                gl.scaleY = info.projectX( gl.rowCount, gl.level );
                gl.offset = info.projectY( gl.rowCount, gl.level );

            }

        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }


   /**
    * Widens the shared extents using every row of the named table. The x and y column values of
    * each row go through computeGridPosition, which leaves the result in gridX and gridY on the
    * same PlotState, read right after the call. The table is queried under an alias built from a
    * fixed prefix plus its name.
    */
   protected void updateExtents( String tableName ) {
        try{

            PlotState info = AppContext2.getInstance().getPlotState();

            String tableAlias = strings[1] + tableName;
            DataTable table = this.getDataSource().query( tableName, tableAlias, Options.DEFAULT );
            int xi = table.getColumnIndex(strings[0]);
            int yi = table.getColumnIndex(strings[2]);

            for(int i=0;i < table.getRowCount();i++){

                info.computeGridPosition( table.getDouble(i, xi), table.getDouble(i, yi) );

                //refresh the data extents :
                minX = Math.min( minX, info.gridX );
                maxX = Math.max( maxX, info.gridX );
                minY = Math.min( minY, info.gridY );
                maxY = Math.max( maxY, info.gridY );
            }
        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }


    /**
     * Returns null if the context lookup throws; the exception is logged.
     */
    protected Database getDataSource() {
        Database result = null;

        try{
            result = AppContext2.getInstance().getDatabase();

        }
        catch(Exception e){
            ErrorLogger.log(e);
        }

        return result;
    }


   @Override
   public boolean isVisible( int seriesIndex ) {
        return false;
    }

    @Override
    public int getPriority(int penid) { return 1; }

    @Override
    public void writeSeries( AxisRange range, AxisRange ranging, int penid ) {
        //dummy
    }

    @Override
    public void writeSummary( AxisRange window, int penid ) {
        //dummy
    }

    /**
     * Draws only for painters with a line width of exactly 1, then maps each stored endpoint as
     * offset plus scale times value, truncated to int pixels.
     */
    @Override
    public void paint(LinePainter linePainter, int penid) {
        try{

            if ( linePainter.lineWidth != 1 ) {
                return;
            }

            ViewTransform viewport = linePainter.viewport;
            Graphics2D gs = linePainter.graphics;

            //render the grid :
            double trans_x = viewport.getScaleX();
            double transBaseX = viewport.getOffsetX();

            double trans_y = viewport.getScaleY();
            double transBaseY = viewport.getOffsetY();

            gs.setColor(Color.red);
            gs.setStroke(StrokeStyles.mediumStroke);

            //draw Horizontal lines :
            for(ChartData gl : horizontalLines){

                gs.drawLine(
                    (int)(transBaseX+trans_x*gl.minValue ),
                    (int)(transBaseY+trans_y*gl.maxValue ),
                    (int)(transBaseX+trans_x*gl.mean),
                    (int)(transBaseY+trans_y*gl.deviation));
            }

            //draw Vertical lines :
            for(RecordStats gl : verticalLines){

                gs.drawLine(
                    (int)(transBaseX+trans_x*gl.weight ),
                    (int)(transBaseY+trans_y*gl.scaleX ),
                    (int)(transBaseX+trans_x*gl.scaleY),
                    (int)(transBaseY+trans_y*gl.offset));
            }

        }
        catch(Exception e){
            ErrorLogger.log(e);
        }
    }

   private static final String[] strings;

   // strings are stored masked with a repeating five-value XOR key
   static {
      // Unmasked the same way as in the export dialog, but with a different five-value key.
      String[] table = { "p", "[\036\036c\023\\{x\006\026Z\024\037\006", "q", "*(7E?f?3T)*", "*+ O=i)+\004" };

      for(int decoded = 0; decoded < table.length; decoded++) {
         char[] material = table[decoded].toCharArray();

         for(int c = 0; c < material.length; c++) {
            switch(c % 5) {
            case 0:
               material[c] = (char)(material[c] ^ 8);
               break;
            case 1:
               material[c] = (char)(material[c] ^ 91);
               break;
            case 2:
               material[c] = (char)(material[c] ^ 82);
               break;
            case 3:
               material[c] = (char)(material[c] ^ 38);
               break;
            default:
               material[c] = (char)(material[c] ^ 80);
            }
         }

         table[decoded] = new String(material).intern();
      }

      strings = table;
   }
}
