/**
 * Holds per-layer display state for a SpectrumSmoothingEffect. New instances start hidden with
 * alpha and zoom at 1, and add to Workspace.debugCounter when debugEnabled is set.
 */
public class LayerState
{
  public static boolean debugEnabled = false;

  final SpectrumSmoothingEffect owner;
  
	public boolean visible;

	public float[] samples;

	public Bounds bounds;
	
  public float xOffset;
  public float yOffset;
  public float xScale;
  public float yScale;
  public float alpha;
  public float zoom;
  
	protected LayerState(SpectrumSmoothingEffect owner)
	{
		this.owner = owner;

		visible = false;

		alpha = 1;
		zoom = 1;

		bounds = new Bounds();
		if (debugEnabled)
		{
			Workspace.debugCounter++;
		}
	}
}
