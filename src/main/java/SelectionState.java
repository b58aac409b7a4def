/**
 * Pairs a target layer, initially null, with an index that starts at -9999.
 */
public class SelectionState {

	public Layer target = null;

	public int index = -9999;
}
