/*
 * Holds one chart series' drawing state as plain fields: its data, marker groups, two label
 * caches, view offsets, scale and an index range.
 */
import java.util.ArrayList;

public class ChartSeries
  {
  protected DataSet data = new DataSet();
  protected ArrayList<ItemGroup> markers = new ArrayList<ItemGroup>();
  protected float[] buffer = new float[10];
  protected Cache<TrackRecord> primaryLabels = new Cache<TrackRecord>();
  protected Cache<TrackRecord> secondaryLabels = new Cache<TrackRecord>();
  
  protected int magic = 2770071;
  
  protected double offsetX;
  protected double offsetY;
  /**
   * Left at the default of 0, as are the offsets and the index range, until other code sets them.
   */
  protected double scale;
  protected int startIndex;
  protected int endIndex;

  }
