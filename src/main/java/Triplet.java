/**
 * Holds three Item references, set together at construction and cleared together by clear.
 */
public class Triplet {
	public Triplet(Item a, Item b, Item c) {
		first = a;
		second = b;
		third = c;
	}

	public Item first = null;
	public Item second = null;
	public Item third = null;

	public void clear() {
		first = null;
		second = null;
		third = null;
	}
}
