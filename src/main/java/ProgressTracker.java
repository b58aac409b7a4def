/*
 * Collects progress state from a worker for another thread to poll, and every public method is
 * synchronized on the instance. Status text goes into eight row slots, each a Setting with a label
 * and an enabled flag. The setters fill rows 0, 2, 3 and 4 and raise the flag; a reader checks
 * isRowSet and clears the flag with takeRow. The percentage works the same way through setRatio,
 * isPercentChanged and takePercent. elapsedText and estimateRemaining turn the start time, last
 * touch time and percentage into display text.
 */
import java.util.ArrayList;

public class ProgressTracker implements StatusSink {
  /**
   * The setters use rows 0, 2, 3 and 4; no setter here writes row 1.
   */
  public static final int ROW_ZERO = 0;
  public static final int ROW_ONE = 1;

  public static final int ROW_TWO = 2;

  public static final int ROW_THREE = 3;

  public static final int ROW_FOUR = 4;

  /**
   * Both times start at construction, and touch moves only lastTime.
   */
  protected long startTime = System.currentTimeMillis();
  protected long lastTime = System.currentTimeMillis();
  protected boolean tableChanged = false;
  protected ArrayList<Setting> rows = new ArrayList<Setting>();
  protected double percent = 0.0;
  protected boolean percentChanged = false;

  public ProgressTracker() {
    int guard = RunFlags.guard;
    try {
      // Eight slots make rows 0 to 7 valid; any other index throws inside the row methods and is
      // logged.
      for (int i = 0; i < 8; i++) {
        rows.add(new Setting(this));
        if (guard != 0)
          break;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public synchronized long getStartTime() {
    return startTime;
  }

  public synchronized String elapsedText() {
    try {
      long milliseconds = System.currentTimeMillis() - getStartTime();
      // 125,000 ms gives 125 seconds. Free memory is divided by 1,000,000, so 512,000,000 bytes
      // shows as 512, and both go to the format pattern in lookupStrings[1].
      int seconds = (int) milliseconds / 1000;
      String elapsedString = TimeFormat
          .formatSeconds(seconds);
      long availableMemory = Runtime.getRuntime().freeMemory();
      return String.format(lookupStrings[1], elapsedString, (int) (availableMemory / 1000000L));
    } catch (Exception ex) {
      ex.printStackTrace();
      return ex.getMessage();
    }
  }

  public synchronized long getLastTime() {
    return lastTime;
  }

  public synchronized void touch() {
    lastTime = System.currentTimeMillis();
  }

  public synchronized String estimateRemaining() {
    try {
      // Below 0.1 percent the ratio below would be huge or infinite, so a blank is returned
      // instead.
      if (this.percent < 0.1)
        return " ";
      long milliseconds = System.currentTimeMillis() - getLastTime();
      // Extrapolates from the time since the last touch, not since start: 20,000 ms at 25 percent
      // gives 20,000 × 75 / 25 = 60,000 ms, shown as 60 seconds. Less than 5 seconds of measured
      // time gives a blank.
      double estimatedRemaining = milliseconds
          * ((100.0D - this.percent) / this.percent);
      if (milliseconds < 5000.0D)
        return " ";
      int seconds = (int) estimatedRemaining / 1000;
      String estimatedRemainingString = TimeFormat
          .formatSeconds(seconds);
      estimatedRemainingString = estimatedRemainingString + lookupStrings[0];
      return estimatedRemainingString;
    } catch (Exception ex) {
      ex.printStackTrace();
      return ex.getMessage();
    }
  }

  public synchronized boolean isTableChanged() {
    return tableChanged;
  }

  public synchronized void setTableChanged(boolean tableChanged) {
    this.tableChanged = tableChanged;
  }

  public synchronized void setRow(int row, String text) {
    try {
      // Null becomes an empty string, so takeRow on a row set here never returns null.
      if (text == null)
        text = "";
      this.rows.get(row).enabled = true;
      this.rows.get(row).label = text;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public synchronized boolean isRowSet(int row) {
    boolean result = false;
    try {
      result = this.rows.get(row).enabled;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return result;
  }

  /**
   * Clears the flag but keeps the label, so a second call returns the same text while isRowSet
   * reports false.
   */
  public synchronized String takeRow(int row) {
    String result = "";
    try {
      this.rows.get(row).enabled = false;
      result = this.rows.get(row).label;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return result;
  }

  public synchronized boolean isPercentChanged() {
    return this.percentChanged;
  }

  public synchronized double takePercent() {
    this.percentChanged = false;
    return this.percent;
  }

  @Override
  public synchronized void setRatio(double ratio) {
    // The value is clamped to 0–100, so 130 becomes 100 and -5 becomes 0.
    this.percent = Math.max(ratio, 0.0D);
    this.percent = Math.min(this.percent, 100.0D);
    this.percentChanged = true;
  }

  @Override
  public synchronized void setTitle(String title) {
    try {
      setRow(0, title);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public synchronized void setHint(String hint) {
    try {
      setRow(2, hint);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public synchronized void setStatus(String status) {
    try {
      setRow(3, status);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public synchronized void setCaption(String caption) {
    try {
      setRow(4, caption);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public synchronized void refresh() {
  }

  private static final String[] lookupStrings;

  static {
    String[] encoded = { "#n\006%\021jr\012&\027", "&oChXen\006-P&xC\0052*" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int k = 0;
      // each character is XOR-ed with a key that repeats every five positions
      do {
        int key;
        switch (k % 5) {
        case 0:
          key = 3;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 99;
          break;
        case 3:
          key = 72;
          break;
        default:
          key = 112;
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
