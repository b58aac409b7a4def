/**
 * Mutable pair of int bounds, start and end, with public fields and no checks.
 */
public class IndexRange {
    
	public int start;
	public int end;
}
