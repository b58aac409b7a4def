/*
 * Places rectangles so that none overlap. tryAdd accepts a candidate only if it misses every
 * rectangle already placed, then stores it enlarged by padding on all sides. clear only resets
 * usedCount, so later adds reuse the same Rectangle2D objects.
 */
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectPool
{
  protected ArrayList<Rectangle2D.Float> rects = new ArrayList();
  
  protected int usedCount = 0;
  
  protected Rectangle2D.Float probe = new Rectangle2D.Float();
  
  public float padding = 6.0F;
  
  public boolean tryAdd(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    boolean bool = ViewTransform.debugMode;
    try
    {
      this.probe.x = paramFloat1;
      this.probe.y = paramFloat2;
      this.probe.width = paramFloat3;
      this.probe.height = paramFloat4;
      int index = 0;
      while (index < this.usedCount)
      {
        // Stored rectangles include padding but the probe does not. With padding 6, a rectangle at
        // x=0, width=10 is stored as x=-6 to 16, so a candidate at x=15, width=5 is rejected.
        if (this.rects.get(index).intersects(this.probe)) {
          return false;
        }
        index++;
        if (bool) {
          break;
        }
      }
      Rectangle2D.Float localFloat = null;
      // Slots past usedCount are left from before clear and are reused before any new object is
      // allocated.
      if (this.usedCount < this.rects.size())
      {
        localFloat = this.rects.get(this.usedCount);
        this.usedCount += 1;
      }
      else
      {
        localFloat = new Rectangle2D.Float();
        this.rects.add(localFloat);
        this.usedCount = this.rects.size();
      }
      localFloat.x = (paramFloat1 - this.padding);
      localFloat.y = (paramFloat2 - this.padding);
      localFloat.width = (paramFloat3 + 2.0F * this.padding);
      localFloat.height = (paramFloat4 + 2.0F * this.padding);
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
      return false;
    }
    return true;
  }
  
  public void clear()
  {
    try
    {
      this.usedCount = 0;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
  }
}
