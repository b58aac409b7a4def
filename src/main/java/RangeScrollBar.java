/*
 * Scroll bar that represents a window start..end inside a data range min..max on a fixed 0..10000
 * scale, with the thumb size in proportion to the window width. setRange turns a window into a
 * thumb position and size. adjustmentValueChanged turns a thumb movement back into a window and
 * passes it to the listener with the bar's orientation. The updating flag, true from construction
 * and after reset, keeps the bar from echoing its own programmatic changes.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class RangeScrollBar extends JScrollBar implements AdjustmentListener {

    protected int extent;
    public boolean updating = true;
    protected double minValue = 0;
    protected double maxValue = 110;
    protected double windowStart = 0;
    protected double windowEnd = 110;
    /**
     * Held weakly, so the bar does not keep the listener reachable; once the listener is
     * collected, it simply stops receiving ranges.
     */
    protected WeakReference<ValueRangeListener> listenerRef;

    public RangeScrollBar(int orientation, ValueRangeListener listener) {
        super(orientation);
        try {
            if (listener != null) {
                listenerRef = new WeakReference<ValueRangeListener>(listener);
            }
            this.addAdjustmentListener(this);
            this.setEnabled(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent ae) {
        try {
            if (updating) {
                return;
            }
            double extent = getVisibleAmount();
            if (extent > 99998) {
                this.reset();
                return;
            }
            // map the scroll bar position (0..10000) back onto the data range
            double visibleSize = extent * (maxValue - minValue) / 10000;
            // Example: a range of 0..100 with a 25-wide window gives extent 2500 and visibleSize
            // 25, and scale is 75 / 7500 = 0.01, so a thumb value of 5000 gives start 50 and end
            // 75.
            double scale = (maxValue - minValue - (windowEnd - windowStart)) / (10000 - extent);
            double start = scale * getValue() + minValue;
            double end = start + visibleSize;

            if (listenerRef != null) {
                ValueRangeListener listener = listenerRef.get();
                if (listener != null) {
                    listener.rangeChanged(this, getOrientation(), start, end);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void reset() {
        try {
            updating = true;
            this.setValues(0, 10000, 0, 10000);
            this.setEnabled(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setRange(double minimum, double maximum, double start, double end) {
        try {

            updating = true;
            start = Math.max(start, minimum);
            end = Math.min(end, maximum);

            this.minValue = minimum;
            this.maxValue = maximum;
            this.windowStart = start;
            this.windowEnd = end;

            // A window at least as wide as the range, such as 0..100 on 0..100, needs no
            // scrolling, so the bar is reset and disabled.
            if (end - start >= maximum - minimum) {
                this.reset();
                return;
            }

            try {
                // map the visible window onto the scroll bar's 0..10000 range
                double extent = 10000 * (end - start) / (maximum - minimum);
                double scale = (10000 - extent) / (maximum - minimum - (end - start));
                double offset = 0 - scale * minimum;
                double value = scale * start + offset;

                this.setValues((int) value, (int) extent, 0, 10000);
                if (this.isEnabled() == false) {
                    this.setEnabled(true);
                }
            } catch (Exception e) {
                throw e;
            }

            // Cleared only here, after setValues, so the adjustment event from setValues is
            // ignored; after an exception the bar is disabled and stays silent.
            updating = false;
        } catch (Exception e) {
            ErrorLogger.log(e);
            this.setEnabled(false);
        }
    }
}
