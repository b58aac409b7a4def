/**
 * Receives a value either as a number or as text, through separate methods.
 */
public interface ValueListener2 {
	
	public void acceptNumber(double n);
	public void acceptText(String s);
}
