/*
 * Sorts table rows into fixed-width buckets along a rotated x value by running the inherited scan
 * three times. accumulate branches on the phase field, which buildBuckets sets before each scan.
 * Pass 0 finds the largest currentX and the bucket list is built from it. Pass 1 counts rows per
 * bucket, each bucket then gets an index array of that size, and pass 2 stores the row numbers.
 */
import java.util.ArrayList;
import java.util.Iterator;

public class BucketedSeries extends Accumulator2
{
  final RunPanel owner;

  protected BucketedSeries(RunPanel owner)
  {
    this.owner = owner;
  }

  protected double bucketWidth = 100.0D;
  /**
   * When true, each interval gets two adjacent entries, the second with step -1, and accumulate
   * picks between them by the sign of Y_rot minus X_rot.
   */
  public boolean splitBuckets = false;

  @Override
  public void finish() throws Exception
  {
  }

  /**
   * Projects each row onto the direction angle as x·cos + y·sin, with x from the column named by
   * lookupStrings[1] and y from [0]. Angle 0 yields x and π/2 yields y. Any failure is logged and
   * null is returned.
   */
  protected double[] rotateValues(double angle, DataTable tbl) {
    int guard = Settings.guard;
    try
    {
      int n = tbl.getRowCount();
      double[] arr = new double[n];
      int xCol = tbl.getColumnIndex(lookupStrings[1]);
      int yCol = tbl.getColumnIndex(lookupStrings[0]);
      for (int k = 0; ; k++) {
        if (k >= n) {
          break;
        }
        double x = tbl.getDouble(k, xCol);
        double y = tbl.getDouble(k, yCol);
        double rotated = x * Math.cos(angle);
        rotated += y * Math.sin(angle);
        arr[k] = rotated;
        if (guard != 0) {
          break;
        }
      }
      return arr;
    } catch (Exception ex) {
      ErrorLogger.log(ex); }
    return null;
  }

  public ArrayList<ScanState> buckets = new ArrayList();
  protected int phase = 0;
  protected double[] X_rot;
  protected double[] Y_rot;
  protected double max_X_rot;

  public void buildBuckets(Listener2 ls, double bucketWidth)
  {
    int guard = Settings.guard;
    try
    {
      this.buckets.clear();
      // The floor keeps the divisions finite and the bucket count bounded, so a width of 0 or 4
      // becomes 10.
      this.bucketWidth = Math.max(10.0D, bucketWidth);
      AppContext2 ac = AppContext2.getInstance();
      DataTable2 tbl = ac.getTable();
      double angle = Resources.getRotationAngle();
      this.X_rot = rotateValues(angle, ac.getPrimaryTable());
      this.Y_rot = rotateValues(angle, ac.getSecondaryTable());
      // phase 0 finds the largest rotated value
      this.phase = 0;
      // Resetting to 0 before pass 0 means buckets always start at 0.
      this.max_X_rot = 0.0D;
      scan(tbl, ls);
      this.phase += 1;
      // Adding one width before dividing puts the maximum inside the last bucket: a maximum of 300
      // with width 100 gives 4 buckets, the last covering [300, 400).
      this.max_X_rot += this.bucketWidth;
      int n = (int)(this.max_X_rot / this.bucketWidth);
      for (int k = 0; ; k++) {
        if (k >= n) {
          break;
        }
        ScanState bucket = new ScanState(this.owner);
        bucket.lower = (k * this.bucketWidth);
        bucket.upper = (bucket.lower + this.bucketWidth);
        this.buckets.add(bucket);
        if (this.splitBuckets) {
          ScanState bucket2 = new ScanState(this.owner);
          bucket2.step = -1;
          bucket2.lower = (k * this.bucketWidth);
          bucket2.upper = (bucket2.lower + this.bucketWidth);
          this.buckets.add(bucket2);
        }
        if (guard != 0) {
          break;
        }
      }
      // phase 1 counts the entries per bucket
      this.phase = 1;
      scan(tbl, ls);
      // Each count becomes an exactly sized index array, and position resets to 0 so it can serve
      // as the write cursor in pass 2.
      Iterator it = this.buckets.iterator();
      while (true) { if (!it.hasNext()) break;
        ScanState bucket = (ScanState)it.next();
        if (bucket.position > 0) {
          bucket.indices = new int[bucket.position];
        }
        bucket.position = 0;
        if (guard != 0) {
          break;
        }
      }
      // phase 2 fills the bucket indices
      this.phase = 2;
      scan(tbl, ls);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * The bucket index is currentX divided by bucketWidth, truncated, so 250 with width 100 gives 2.
   * A value of -150 gives -1, so get throws and the catch logs it, skipping that row.
   */
  @Override
  public void accumulate() throws Exception {
    try {
      if (this.phase == 0) {
        this.max_X_rot = Math.max(this.max_X_rot, currentX);
        return;
      }
      int k = (int)(currentX / this.bucketWidth);
      ScanState bucket = this.buckets.get(k);
      if (this.splitBuckets) {
        // Split pairs sit at 2k and 2k+1, so k = 2 maps to 4, or to 5 when the secondary
        // projection is below the primary one.
        k *= 2;
        double dX_rot = this.Y_rot[yRow] - this.X_rot[xRow];
        try {
          if (dX_rot < 0.0D) {
            k++;
          }
        } catch (Exception ex) {
          throw ex;
        }
        bucket = this.buckets.get(k);
      }
      if (this.phase == 1) {
        bucket.position += 1;
        return;
      }
      if (bucket.position < bucket.indices.length) {
        bucket.indices[bucket.position] = currentRow;
        bucket.position += 1;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
  private static final String[] lookupStrings;

  static
  {
    String[] encoded = { "#", "\"" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;
      // each character is XOR-ed with a key that repeats every five positions
      do {
        int key;
        switch (k % 5) {
        case 0:
          key = 90;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 80;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 28;
          break;
        }
        chars[k] = (char) (chars[k] ^ key);
        k++;
      } while (k < chars.length);
      decoded[n] = new String(chars).intern();
    }
    lookupStrings = decoded;
  }
}
