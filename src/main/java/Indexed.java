/*
 * Simple interface to ensure an entity has an index.
 */

public interface Indexed {

	public void setIndex(int i);
	public int getIndex();

}
