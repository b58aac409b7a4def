/*
 * Maps a value window inside a wider value range onto a JScrollBar whose model always runs from 0
 * to 10000, and reports user scrolling back as a value range. setRange stores the range and the
 * window, then one of three apply*Mapping methods derives a linear scale and offset and sets the
 * bar's value and extent. adjustmentValueChanged inverts that scale and offset to turn the bar
 * position into a start and end for a weakly held ValueRangeListener. The updating flag is raised
 * around every programmatic change, so the bar's own adjustment events are not passed back to the
 * listener.
 */
import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

/**
 *
 * Simple range scrollbar component that reports the visible range to a listener
 */
public class RangeScrollBar2 extends JScrollBar implements AdjustmentListener {

	/**
	 * While true, adjustment events are ignored; it starts true, so nothing is reported before the
	 * first successful mapping, and reset leaves it true.
	 */
	public boolean updating = true;
	protected double minValue = 0;
	protected double maxValue = 110;
	protected double windowStart = 0;
	protected double windowEnd = 110;
	/**
	 * scale and offset define bar = scale * value + offset; adjustmentValueChanged applies the
	 * reverse, (bar - offset) / scale.
	 */
	protected double scale = 1.0;
	protected double offset = 1;
	public LayerType direction = LayerType.Normal;
	protected int pageSize;
	/**
	 * Held weakly, so the bar does not keep the listener reachable; once the referent is cleared,
	 * changes simply go unreported.
	 */
	protected WeakReference<ValueRangeListener> listener;

	/**
	 * Creates a new scroll bar with the given orientation that reports range
	 * changes to the listener.
	 *
	 */
	public RangeScrollBar2(int orientation, ValueRangeListener listener) {
		super(orientation);

		try {

			if (listener != null)
				this.listener = new WeakReference<ValueRangeListener>(listener);

			this.addAdjustmentListener(this);

			// The bar stays disabled until a mapping has positioned it.
			this.setEnabled(false);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		try {
			if (this.updating == true)
				return;

			// A visible amount near the full 10000 means the window covers the whole range, so
			// there is nothing to scroll.
			if (this.getVisibleAmount() > 9998) {
				reset();
				return;
			}

			double start, end;
			if (this.getOrientation() == Adjustable.HORIZONTAL || this.direction == LayerType.Inverted) {

				// With range 0..110 and window 10..20, the default mapping gives scale 90.909 and
				// offset 0, so bar value 909 reports about 10..20.
				start = ((this.getValue() - offset) / scale);
				end = start + (windowEnd - windowStart);

				if (this.listener != null) {
					ValueRangeListener lv = listener.get();
					try {
						if (lv != null)
							lv.rangeChanged(this, this.getOrientation(), start, end);
					} catch (Exception e2) {
						throw e2;
					}
				}

				if (!RuntimeFlags.passThrough)
					return;
			}

			// the window extends downwards from the current value
			start = ((this.getValue() - offset) / scale);
			end = start - (windowEnd - windowStart);

			if (this.listener != null) {
				ValueRangeListener lv = listener.get();
				try {
					if (lv != null)
						lv.rangeChanged(this, this.getOrientation(), end, start);
				} catch (Exception e2) {
					throw e2;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void reset() {
		try {
			this.updating = true;

			// Value 0 with extent 10000 fills the whole track.
			this.setValues(0, 10000, 0, 10000);
			this.setEnabled(false);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Used to set the maximums and minimums of the range view port scrollbar in
	 * absolute and relative terms
	 */
	public void setRange(final double minValue, final double maxValue, double start, double end) {
		boolean passThrough = RuntimeFlags.passThrough;
		try {
			this.updating = true;

			// widen the total range so that it also covers the window
			double min = Math.min(start, minValue);
			double max = Math.max(end, maxValue);

			this.minValue = min;
			this.maxValue = max;
			this.windowStart = start;
			this.windowEnd = end;

			double totalWindow = Math.abs(max - min);
			double displayWindow = Math.abs(end - start);

			// A window covering 99.9% or more of the range leaves no meaningful travel, so the bar
			// is parked instead.
			if (displayWindow >= .999 * totalWindow) {
				this.reset();
				return;
			}

			// Orientation 0 is Adjustable.HORIZONTAL.
			if (0 == (this.getOrientation())) {
				this.applyDefaultMapping();
				if (!passThrough) {
					this.updating = false;
					return;
				}
			}
			if (this.direction == LayerType.Inverted) {
				this.applyNormalMapping();
				if (!passThrough) {
					this.updating = false;
					return;
				}
			}
			this.applyInvertedMapping();

			this.updating = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.setEnabled(false);
		}
	}

	/**
	 * Mapping from external range to scroll bar positions
	 *
	 */
	protected void applyNormalMapping() {
		try {
			this.updating = true;

			double scale10000 = 10000;
			double valueWindow = this.windowEnd - this.windowStart;

			// The extent is the window's share of 10000; a window of 10 in a range of 110 gives
			// 909.09.
			double extent = (scale10000 * valueWindow)
					/ (this.maxValue - this.minValue);

			if (extent > 9999.5) {
				this.reset();
				return;
			}

			// The free track (10000 - extent) spans every start the window can take (range -
			// window), so 9090.9 / 100 gives scale 90.909.
			this.scale = (scale10000 - extent)
					/ ((this.maxValue - this.minValue) - valueWindow);
			this.offset = 0 - this.scale * this.minValue;

			double value = this.scale * this.windowStart + this.offset;
			try {
				this.setValues((int) value, (int) extent, 0, 10000);
				if (!this.isEnabled())
					this.setEnabled(true);
			} catch (Exception ex) {
				throw ex;
			}

			this.updating = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.setEnabled(false);
		}
	}

	/**
	 * Mapping from external range to scroll bar positions
	 *
	 */
	protected void applyInvertedMapping() {
		try {
			this.updating = true;

			double scale10000 = 10000;

			double extent = scale10000 * Math.abs(this.windowEnd - this.windowStart)
					/ Math.abs(this.maxValue - this.minValue);

			if (extent > 9999.5) {
				this.reset();
				return;
			}

			// The negative scale puts the range maximum at bar value 0, so the bar value rises as
			// the window moves toward the minimum; the value is taken from windowEnd.
			this.scale = -(scale10000 - extent)
					/ (this.maxValue - this.minValue - (this.windowEnd - this.windowStart));
			this.offset = 0 - this.scale * this.maxValue;

			double value = this.scale * this.windowEnd + this.offset;
			try {
				this.setValues((int) value, (int) extent, 0, 10000);

				if (!this.isEnabled())
					this.setEnabled(true);
			} catch (Exception ex) {
				throw ex;
			}

			this.updating = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.setEnabled(false);
		}
	}

	/**
	 * Mapping from external range to scroll bar positions
	 *
	 */
	protected void applyDefaultMapping() {
		try {
			this.updating = true;

			double scale10000 = 10000;
			double valueWindow = this.windowEnd - this.windowStart;
			double extent = (scale10000 * valueWindow)
					/ (this.maxValue - this.minValue);

			if (extent > 9999.5) {
				this.reset();
				return;
			}

			this.scale = (scale10000 - extent)
					/ ((this.maxValue - this.minValue) - valueWindow);
			this.offset = 0 - this.scale * this.minValue;

			double value = this.scale * this.windowStart + this.offset;
			try {
				this.setValues((int) value, (int) extent, 0, 10000);
				if (!this.isEnabled())
					this.setEnabled(true);
			} catch (Exception ex) {
				throw ex;
			}

			this.updating = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			this.setEnabled(false);
		}
	}

}
