/**
 * Holds integer x, y and z coordinates with a float weight and offset.
 */
public class Sample
{
	public int x;
	public int y;
	public int z;

	public float weight;
	public float offset;
	
	public static int count;
	public static int flag; // plain static guard
}
