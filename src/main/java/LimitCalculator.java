/**
 * Computes an upper and a lower limit column for the rows of both tables and
 * registers the two columns afterwards.
 */
public class LimitCalculator {
  /**
   * Fills the secondary table first, then the primary. computeLimits logs its own failures, so an
   * error on one table does not stop the other.
   */
  public static void refresh() {
    try {
      computeLimits(AppContext2.getInstance().getSecondaryTable());
      computeLimits(AppContext2.getInstance().getPrimaryTable());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * For each row, derives two limits from the velocity, ratio and uncertainty columns. The larger
   * goes to the column named by lookupStrings[1] and the smaller to [0]. The registry is told
   * about both columns only after every row is written.
   */
  public static void computeLimits(DataTable tbl) {
    int guard = Flags2.guard;
    try {
      int cols_SDR = tbl.getColumnIndex(Options.ratioColumn(1));
      int cols_MaxCT = tbl.getColumnIndex(Options.getVelocityColumnName(0));
      int cols_Cs = tbl.getColumnIndex(Options.getVelocityColumnName(1));
      int cols_SRMagUnc = tbl.getColumnIndex(Options.uncertaintyColumn(1));

      int upperCol = tbl.addColumn(lookupStrings[1], DataType.Double);
      int lowerCol = tbl.addColumn(lookupStrings[0], DataType.Double);
      int k = 0;
      while (k < tbl.getRowCount()) {
        double maxCT = tbl.getDouble(k, cols_MaxCT);
        double cs = tbl.getDouble(k, cols_Cs);
        // keep the value between 10% and 99% of cs
        double c = Math.min(0.99D * cs, Math.max(0.1D * cs, maxCT));
        double unc = tbl.getDouble(k, cols_SRMagUnc);
        double sdr = tbl.getDouble(k, cols_SDR);
        // Uncertainty below 1 counts as 1.
        double mag = Math.max(1.0D, unc);
        double v = 0.001D * mag * (cs * c) / Math.sqrt(cs * cs - c * c);
        // Both sigmas are floored at 0.001, so a large sdr cannot make sigma_min zero or negative.
        double sigma_max = Math.max(0.001D, 0.001D * (mag + sdr));
        double sigma_min = Math.max(0.001D, 0.001D * (mag - sdr));
        // A larger sigma gives a smaller result. With mag 1 and sdr 0 both sigmas are 0.001 and
        // each limit reduces exactly to c, so cs 10 and maxCT 5 give 5 for both.
        double isl_min = v * cs / Math.sqrt(v * v + sigma_max * sigma_max * cs * cs);
        double isl_max = v * cs / Math.sqrt(v * v + sigma_min * sigma_min * cs * cs);
        // Taking max and min keeps upper at or above lower even when a negative sdr swaps which
        // sigma is larger.
        tbl.setValue(k, upperCol, Math.max(isl_min, isl_max));
        tbl.setValue(k, lowerCol, Math.min(isl_min, isl_max));
        k++;
        if (guard != 0) break;
      }
      AppContext2.getInstance().getTableRegistry().update(tbl, lookupStrings[1]);
      AppContext2.getInstance().getTableRegistry().update(tbl, lookupStrings[0]);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    } }
  private static final String[] lookupStrings;

  static {
    String[] encoded = { "9\005p\034\013", " \032w\034\013" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;
      // each character is XOR-ed with a key that repeats every five positions
      do {
        int key;
        switch (k % 5) {
        case 0:
          key = 85;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 121;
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
