/*
 * Holds a colour, a label, a visibility flag and an order for an owning Document3; the colour
 * starts as black.
 */
import java.awt.Color;

public class ColorLabel{
	public Color color;
	public String label;
	public boolean visible;
	public int order;
	final Document3 owner;

	protected ColorLabel(final Document3 owner){
		super();

		this.owner = owner;
		color = Color.BLACK;
	}
}
