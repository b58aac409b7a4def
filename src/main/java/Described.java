/**
 * Exposes a title, a unit, a symbol and an availability flag for an item.
 */
public interface Described {
	public String getTitle();
	public String getUnit();
	public String getSymbol();
	public boolean isAvailable();
}
