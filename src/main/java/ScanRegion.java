/**
 * Region bound to one ScanBuffer. The constructor fixes the origin, and width, height and flags
 * start at zero.
 */
public class ScanRegion {

    public int width;

    public int height;

    public int originX;

    public int originY;

    public int flags;

    final ScanBuffer buffer;

    public ScanRegion(ScanBuffer buffer, int x, int y) {

        this.buffer = buffer;

        this.width = 0;

        this.height = 0;

        this.flags = 0;

        this.originX = x;

        this.originY = y;
    }


}
