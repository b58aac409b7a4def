/*
 * Turns mouse input into a rubber-band rectangle selection. A press with the configured button
 * starts it, drags move the far corner and can notify listeners, and the release ends it, records
 * whether it was a click and fires a change. Every corner is kept both in pixels and in world
 * coordinates, through the event's transform. While a drag is in progress, draw paints a
 * translucent fill, and reset drops an unfinished selection.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class RectangleSelectTool extends AbstractTool {

   public boolean highlight=false;
   public Color outlineColor=Color.BLUE;
   public Stroke outlineStroke=new BasicStroke(3.0f);
   public boolean filled=true;
   public Color fillColor=new Color(192,192,255,128);
   public boolean dragging=false;
   public boolean notifyOnDrag=true;
   /**
    * Only presses of this button start a selection; presses of other buttons are ignored while
    * idle.
    */
   public int button=MouseEvent.BUTTON3;
   /**
    * Pixel corners: start is the press point and end follows the pointer, so either coordinate of
    * either corner may be the larger.
    */
   public int startX,startY,endX,endY;
   /**
    * World-space copies of the pixel corners, recomputed through the event's transform every time
    * the pixel values change.
    */
   public double startRealX,startRealY,endRealX,endRealY;
   public boolean wasClick=true,fullHeight=false;

   @Override
   public void onMouseEvent(InputState state) {
      try {
         // While idle, every event clears wasClick and redraw, even events that do not start a
         // selection.
         if(!this.dragging) {
            this.wasClick=false;
            this.redraw=false;
            // Wait for mouse down
            if(state.state != MouseEventType.MousePressed) {
               return;
            }
            if(state.mouseEvent.getButton() != this.button) {
               return;
            }
            this.startX=state.pixelX;
            this.startY=state.pixelY;
            this.startRealX=state.transform.toWorldX(this.startX);
            this.startRealY=state.transform.toWorldY(this.startY);
            this.endY=state.pixelY;
            this.endX=state.pixelX;
            this.endRealX=state.transform.toWorldX(this.endX);
            this.endRealY=state.transform.toWorldY(this.endY);
            this.dragging=true;
            return;
         }
         // Once dragging, only drag and release events change state; a second press falls through
         // both tests and is ignored.
         if(state.state == MouseEventType.MouseDragged) {
            this.wasClick=false;
            this.redraw=true;
            this.endY=state.pixelY;
            this.endX=state.pixelX;
            this.endRealX=state.transform.toWorldX(this.endX);
            this.endRealY=state.transform.toWorldY(this.endY);
            if(this.notifyOnDrag) {
               this.fireChange(this,null);
            }
            return;
         }
         if(state.state == MouseEventType.MouseReleased) {
            this.redraw=false;
            this.dragging=false;
            this.endY=state.pixelY;
            this.endX=state.pixelX;
            this.endRealX=state.transform.toWorldX(this.endX);
            this.endRealY=state.transform.toWorldY(this.endY);
            // A release is a click when either axis moved less than 5 pixels: press (100,100) and
            // release (140,102) is a click because dy is 2, even though dx is 40.
            if(Math.abs(this.endX-this.startX) < 5 || Math.abs(this.endY-this.startY) < 5) {
               this.wasClick=true;
            }else {
               this.wasClick=false;
            }
            this.fireChange(this, null);
            return;
         }
      }catch(Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public void draw(LinePainter painter) {
      try {
         if(!this.dragging) {
            return;
         }
         Graphics2D graphics=painter.graphics;
         // The band covers the whole viewport width between the two Y values, and the rectangle is
         // painted on top only when AbstractTool.drawAll is set.
         if(this.fullHeight) {
            int width = painter.viewport.getWidth();
            int minY = Math.min(this.startY,this.endY);
            int height = 1+Math.abs(this.startY-this.endY);
            if(this.filled) {
               graphics.setColor(this.fillColor);
               graphics.fillRect(0,minY,width,height);
            }
            if(!AbstractTool.drawAll) {
               return;
            }
         }
         int minX = Math.min(this.startX,this.endX);
         int minY = Math.min(this.startY,this.endY);
         // Adding 1 makes both corners inclusive, so a press and release on the same pixel still
         // fills a 1x1 area.
         int width = 1+Math.abs(this.startX-this.endX);
         int height = 1+Math.abs(this.startY-this.endY);
         if(this.filled) {
            graphics.setColor(this.fillColor);
            graphics.fillRect(minX,minY,width,height);
         }
      }catch(Exception ex) {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public void reset() {
      try {
         this.dragging=false;
         this.redraw=false;
      }catch(Exception ex) {
         ErrorLogger.log(ex);
      }
   }
}
