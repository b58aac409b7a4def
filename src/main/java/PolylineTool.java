/*
 * Lets the user click out a polyline in world coordinates and commit it with a double click. While
 * building, onMouseEvent appends each primary press to the pending arrays xWorld/yWorld and tracks
 * the cursor on moves, and draw renders the pending points as a rubber-band line. A double click
 * copies the pending points into xPoints/yPoints, optionally shifting each y by a rate term and a
 * curve term from timeBase. It then clears the pending count, checks spacing with validateSpacing
 * and fires a change only if points survive. pointCount counts pending points and visibleCount
 * counts committed ones.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JOptionPane;

public class PolylineTool extends AbstractTool {
   private static final String[] STRINGS;
   public boolean active = false;
   public Color lineColor;
   public Stroke lineStroke;
   /**
    * Counts points clicked since the last commit and indexes the next free slot in xWorld and
    * yWorld; those arrays hold 200 entries, so a 201st click throws inside onMouseEvent and is
    * only logged.
    */
   public int pointCount;
   public float[] xWorld;
   public float[] yWorld;
   public float cursorX;
   public float cursorY;
   /**
    * Counts the committed points held in xPoints and yPoints; validateSpacing can reset it to
    * zero.
    */
   public int visibleCount;
   public float[] xPoints;
   public float[] yPoints;
   public boolean enabled;
   /**
    * Smallest allowed horizontal step, in world units, between neighbouring committed points.
    */
   public float minSpacing;
   /**
    * Stays null unless assigned from outside, and while it is null committed points get no
    * vertical shift.
    */
   public Calibration timeBase;
   public boolean ready;
   /**
    * Times in milliseconds of the current and previous primary press, used by the timed
    * double-click test; lastClickTime starts at zero, so the first press can never count as a
    * double click.
    */
   protected long clickTime;
   protected long lastClickTime;

   public PolylineTool() {
      super();
      boolean flag = exitFlag;
      this.lineColor = Color.YELLOW;
      this.lineStroke = new BasicStroke(4.0F);
      this.pointCount = 0;
      this.xWorld = new float[200];
      this.yWorld = new float[200];
      this.cursorX = 0.0F;
      this.cursorY = 0.0F;
      this.visibleCount = 0;
      this.xPoints = new float[200];
      this.yPoints = new float[200];
      this.enabled = true;
      this.minSpacing = 50.0F;
      this.timeBase = null;
      this.ready = false;
      this.clickTime = System.currentTimeMillis();
      this.lastClickTime = 0L;
      if (AppContext2.counter != 0) {
         exitFlag = !flag;
      }

   }

   // Discards the polyline when two neighbouring points are closer than minSpacing.
   protected void validateSpacing() {
      boolean flag = exitFlag;

      try {
         // Only the x difference is tested, so a point left of its predecessor also fails: x
         // values 0, 100, 80 give a step of -20, which is below 50, and the whole polyline is
         // dropped.
         for(int index = 1; index < this.visibleCount; ++index) {
            if (this.xPoints[index] - this.xPoints[index - 1] < this.minSpacing) {
               this.visibleCount = 0;
               // Message type 0 is JOptionPane.ERROR_MESSAGE; STRINGS[1] is the message text and
               // STRINGS[0] is the dialog title.
               JOptionPane.showMessageDialog(null, STRINGS[1], STRINGS[0], 0);
               return;
            }

            if (flag) {
               return;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void onMouseEvent(InputState input) {
      boolean flag = exitFlag;

      try {
         this.redraw = false;
         if (input.state == MouseEventType.MousePressed) {
            // Only button 1 (MouseEvent.BUTTON1) adds or commits points; presses of other buttons
            // are ignored.
            if (input.mouseEvent.getButton() != 1) {
               return;
            }

            boolean timedDoubleClick = Prefs.get(STRINGS[5], false);
            // The stored interval is clamped to 100..1000 ms, with 300 used when nothing is
            // stored: a stored 50 becomes 100 and 2000 becomes 1000.
            long maxInterval = Math.min(Math.max(Prefs.get(STRINGS[3], 300), 100L), 1000L);
            this.clickTime = System.currentTimeMillis();
            // lastClickTime moves on every primary press, double or not, so in three quick presses
            // the second and the third each count as a double click.
            long interval = this.clickTime - this.lastClickTime;
            this.lastClickTime = this.clickTime;
            boolean doubleClick;
            if (timedDoubleClick && !flag) {
               doubleClick = interval < maxInterval;
            } else {
               // With the timed preference off, the platform's own click count decides instead.
               doubleClick = input.mouseEvent.getClickCount() >= 2;
            }

            if (doubleClick) {
               if (this.pointCount <= 0) {
                  System.out.println(STRINGS[4]);
                  return;
               }

               // To commit, the pending points are copied into the visible arrays, pointCount is
               // cleared and then spacing is checked; listeners hear of it only if the check kept
               // the points.
               this.visibleCount = this.pointCount;

               for(int index = 0; index < this.visibleCount; ++index) {
                  this.xPoints[index] = this.xWorld[index];
                  this.yPoints[index] = this.yWorld[index];
                  if (this.timeBase != null) {
                     if (this.timeBase.useRate) {
                        // The rate shift adds 1000·x/rate to y: x = 2 and rate = 500 add 4.
                        this.yPoints[index] += (float)(1000.0D * this.xPoints[index] / this.timeBase.rate);
                     }

                     if (this.timeBase.useCurve) {
                        double a = this.timeBase.curve.a;
                        double b = this.timeBase.curve.b;
                        // The curve term comes from timeBase.evaluate with the curve's a and b at
                        // this x, and it stacks on top of the rate shift when both are enabled.
                        this.yPoints[index] += this.timeBase.evaluate(a, b, this.xPoints[index], true);
                     }
                  }

                  if (flag) {
                     break;
                  }
               }

               this.pointCount = 0;
               this.validateSpacing();
               if (this.visibleCount > 0) {
                  this.fireChange(this, null);
               }

               return;
            }

            // A single press appends its world position as the next pending point; the first press
            // of a double click lands here too, because its click count is still 1.
            System.out.println(STRINGS[2] + this.pointCount);
            this.xWorld[this.pointCount] = (float)input.worldX;
            this.yWorld[this.pointCount] = (float)input.worldY;
            ++this.pointCount;
            this.redraw = true;
            return;
         }

         if (input.state == MouseEventType.MouseMoved) {
            // Mouse moves only update the cursor, so that draw can extend the rubber-band segment
            // to it.
            this.cursorX = (float)input.worldX;
            this.cursorY = (float)input.worldY;
            this.redraw = true;
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Maps world to pixels as value·scale + offset and truncates toward zero: x = 2.5 with scale 10
    * and offset 3 gives 28.
    */
   protected void drawSegment(LinePainter painter, double x1, double y1, double x2, double y2) {
      try {
         Graphics2D graphics = painter.graphics;
         ViewTransform viewport = painter.viewport;
         double scaleX = viewport.getScaleX();
         double offsetX = viewport.getOffsetX();
         double scaleY = viewport.getScaleY();
         double offsetY = viewport.getOffsetY();
         graphics.drawLine((int)(x1 * scaleX + offsetX), (int)(y1 * scaleY + offsetY), (int)(x2 * scaleX + offsetX), (int)(y2 * scaleY + offsetY));
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void draw(LinePainter painter) {
      boolean flag = exitFlag;

      try {
         Graphics2D graphics = painter.graphics;
         graphics.setStroke(this.lineStroke);
         graphics.setColor(this.lineColor);
         ViewTransform viewport = painter.viewport;
         // With no pending points, a single line runs from the world origin to the cursor.
         // Otherwise lines run from the origin to the first point, through each pending point, and
         // from the last point to the cursor. Committed points are not drawn here.
         if (this.pointCount <= 0) {
            this.drawSegment(painter, 0.0D, 0.0D, this.cursorX, this.cursorY);
         } else {
            this.drawSegment(painter, 0.0D, 0.0D, this.xWorld[0], this.yWorld[0]);
            this.drawSegment(painter, this.xWorld[this.pointCount - 1], this.yWorld[this.pointCount - 1], this.cursorX, this.cursorY);

            for(int index = 0; index < this.pointCount - 1; ++index) {
               this.drawSegment(painter, this.xWorld[index], this.yWorld[index], this.xWorld[index + 1], this.yWorld[index + 1]);
               if (flag) {
                  break;
               }
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void reset() {
      try {
         // Clears only the pending points; committed points and visibleCount are kept.
         this.redraw = false;
         this.pointCount = 0;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   // Strings are stored XOR-encoded with a five-step key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int position = 0;

      // a string of at most one character is decoded before the length check
      do {
         int key;
         switch(position % 5) {
         case 0:
            key = 10;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 71;
            break;
         case 3:
            key = 18;
            break;
         default:
            key = 73;
         }

         chars[position] = (char)(chars[position] ^ key);
         ++position;
      } while(position < chars.length);

      return (new String(chars)).intern();
   }

   static {
      // Each entry is decoded once at class load, and STRINGS keeps the results in the same
      // positions.
      String[] encoded = { "Zn+k%co\"", "Zn.|=y!*g:~!%wikug~,kr32=bdg\u007f dh*g$*r7s*co 2(z`5fe*g5}$*m\"t=*u(2;cf/fg", "Zn.|=*", "zn+k%co\"<-et%~,Im.q\"Gr", "Dngb&co3aizh$y,n", "zn+k%co\"<=cl\"v\015et%~,Im.q\"" };
      String[] strings = new String[6];

      for(int index = 0; index < strings.length; ++index) {
         strings[index] = decode(encoded[index]);
      }

      STRINGS = strings;
   }
}
