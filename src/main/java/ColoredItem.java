/*
 * Holds a target set and a color, initially no target and red.
 */
import java.awt.Color;

public class ColoredItem {
  public GatherSet target;
  public Color color;
  final DebugFlags2 context;

  protected ColoredItem(DebugFlags2 context) {
    this.context = context;
    target = null;
    color = Color.RED;
  }
}
