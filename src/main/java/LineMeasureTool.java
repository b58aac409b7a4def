import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

///////////////////////////////////////////////////////////////////////////////
// This class is used to record a mouse drag gesture across a graph.
// It shows an intermediate line as the gesture starts, grows and ends.
// The line starts at a point loaded from the data columns and ends at
// the mouse position.
///////////////////////////////////////////////////////////////////////////////

public class LineMeasureTool
    extends AbstractTool
{
  /**
   * These are the column names looked up under the prefix passed to loadColumns.
   */
  private static final String[] strings = getStrings();
  private static String[] getStrings()
  {
    String[] s = new String[2];
    s[0] = "X";
    s[1] = "Y";
    return s;
  }
  
  public boolean active = false;
  public Color   color = Color.BLUE;
  public Stroke  stroke = new BasicStroke( 3.0f );
  public boolean drawing = false;
  public boolean finished = false;
  public boolean liveUpdate = true;
  public int     button = MouseEvent.BUTTON1; // Left button

  public double startX, startY;
  public double endX, endY;

  // True once the start point has been loaded from the data columns
  
  public boolean ready = true;
  
  ///////////////////////////////////////////////////////////////////////
  // Prepare to draw a line on the graph with the start point taken from
  // the data columns specified by the parameter 'prefix'.
  ///////////////////////////////////////////////////////////////////////

  public void
  loadColumns( DataSet dataSet, String prefix )
  {
    try {
      // ready is cleared first, so any early return leaves the tool ignoring the mouse until a
      // later load succeeds. This covers no data set, no rows, or a missing column. Any line in
      // progress is dropped too.
      ready = false;
      
      drawing = false;
      finished = false;
      
      if ( dataSet == null ) return;
      if ( dataSet.size() < 1 ) return;
      
      // Locate the columns containing the x and y values
      
      RecordSchema series = dataSet.getSchema();
      
      int xIndex = series.getColumnIndex( prefix, strings[0] );
      int yIndex = series.getColumnIndex( prefix, strings[1] );
      
      if ( (xIndex < 0) || (yIndex < 0) )
        return;
      
      // Only the first record supplies the start point.
      startX = dataSet.getRecord( 0 ).getValues().getDouble( xIndex );
      startY = dataSet.getRecord( 0 ).getValues().getDouble( yIndex );

      ready = true;
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////////
  // Mouse handler: a press starts the line, dragging moves its end and
  // a release finishes it.
  ///////////////////////////////////////////////////////////////////////
  
  @Override
  public void
  onMouseEvent( InputState iis )
  {
    try {
      // Handling is a press, drag, release cycle. A press with the configured button starts the
      // line, drags move its end, and the release ends it.
      if ( ready == false ) return;
      
      if ( drawing == false ) {
        finished = false;
        redraw = false;
        
        // We are not drawing at the moment, so explicitly check to see
        // if the configured button has been pressed.
        
        if ( iis.state != MouseEventType.MousePressed ) {
          return;
        }
        
        // Presses with any other button are ignored.
        if ( iis.mouseEvent.getButton() != button ) return;
        
        // The end starts at the press point, so the line has zero length until the first drag.
        endX = iis.worldX;
        endY = iis.worldY;
        
        // Reset and start drawing

        drawing = true;
        
        return;
      }
      
      // While drawing, any event other than a drag or a release is ignored.
      if ( iis.state == MouseEventType.MouseDragged ) {
        redraw = true;
        endX = iis.worldX;
        endY = iis.worldY;
        
        // In live update mode notify on every drag so the line follows
        // the mouse as it moves.

        if ( liveUpdate )
          fireChange( this, null );
      }
      else
      if ( iis.state == MouseEventType.MouseReleased ) {
        
        // Mouse button was released so stop drawing
        
        finished = true;
        redraw = false;
        // drawing is cleared before the final fireChange, so listeners see finished set and the
        // line is no longer painted.
        drawing = false;
        
        endX = iis.worldX;
        endY = iis.worldY;
        
        // Notify one last time
        
        fireChange( this, null );
      }
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////////
  // Paint the line from the start point to the current end point
  ///////////////////////////////////////////////////////////////////////

  @Override
  public void
  draw( LinePainter arg )
  {
    try {
      // Nothing is painted outside a drag, so the line disappears on release.
      if ( drawing == false ) return;
    
      double axisSX = arg.viewport.getScaleX();
      double axisOffX = arg.viewport.getOffsetX();
      
      double axisSY = arg.viewport.getScaleY();
      double axisOffY = arg.viewport.getOffsetY();
      
      Graphics2D g2 = arg.graphics;
      
      g2.setColor( color );
      g2.setStroke( stroke );
      // World to pixel is value times scale plus offset, truncated. For example, x = 2 with scale
      // 50 and offset 10 gives pixel 110.
      g2.drawLine
        ( 
          (int) (startX*axisSX + axisOffX),
          (int) (startY*axisSY + axisOffY),
          (int) (endX*axisSX + axisOffX),
          (int) (endY*axisSY + axisOffY)
        );
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }

  ///////////////////////////////////////////////////////////////////////
  // Clear line
  ///////////////////////////////////////////////////////////////////////

  @Override
  public void
  reset()
  {
    try {
      drawing = false;
      // finished, ready and the loaded start point are left as they are.
      redraw = false;
    }

    catch( Exception ex ) {
      ErrorLogger.log( ex );
    }
  }
}
