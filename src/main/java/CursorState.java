/**
 * Holds two cursor markers with their enable flags plus scale, offset and gain; markers start at
 * -9999, both disabled.
 */
public class CursorState
{
  public int leftMarker;
  public int rightMarker;
  public boolean leftEnabled;
  public boolean rightEnabled;
  public double scale;
  public double offset;
  public double gain;
  final CursorPanel owner;

  protected CursorState(CursorPanel o)
  {
    this.owner = o;

    this.leftMarker = -9999;
    this.rightMarker = -9999;
    this.leftEnabled = false;
    this.rightEnabled = false;
  }
}
