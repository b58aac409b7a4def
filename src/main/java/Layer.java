/**
 * Drawable layer: per-layer visibility, priority, painting, and contributions to axis and summary
 * ranges.
 */
public interface Layer {
	public boolean isVisible(int layer);

	public int getPriority(int layer);

  public void paint(LinePainter linePainter,int layer);

  public void writeSeries(AxisRange horizontalRange,AxisRange verticalRange,int layer);

  public void writeSummary(AxisRange range,int layer);

}
