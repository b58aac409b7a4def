/**
 * Records an index given at construction and is tied to one ScanMap; count, depth and stamp start
 * at zero.
 */
public class ScanState {

    public int index;

    public int[] values;

    public int count;

    public int depth;

    public long stamp;

    final ScanMap map;

    public ScanState(ScanMap map, int index) {

        this.map = map;

        this.count = 0;

        this.depth = 0;

        this.stamp = 0L;

         this.index = index;
    }

}
