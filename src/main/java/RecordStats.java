/*
 * Plain holder for a record's counts, level, weight, scales, offset and child index ranges.
 */
import java.util.ArrayList;

public class RecordStats {
    public int rowCount;
    public int columnCount;
    public int level;
    public double weight;
    public double scaleX;
    public double scaleY;
    public double offset;
    public ArrayList<IndexRange> children = new ArrayList<>();
}
