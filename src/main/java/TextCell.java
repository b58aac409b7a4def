/*
 * Text with its colour, size and kind, defaulting to red, 9 and X.
 */
import java.awt.Color;

public class TextCell
{
    public String text = "";

    public Color color = Color.RED; // Default color.
    public int size = 9;

    public TextKind type = TextKind.X;
}
