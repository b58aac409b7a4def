/*
 * Gives file-backed access to per-frame point data: load reads two grid files and a property
 * descriptor that fix the point count, values per point and floats per record, and the other
 * methods then open one record file per frame, named from the prefix and the frame number. Every
 * per-frame method reads the whole record file into a buffer, finds each point's floats by byte
 * offset, and may write the buffer back. load must succeed first, because the other methods return
 * early while loaded is false. The interrupt flag is read once on entry and, if set, stops each
 * loop after its first pass.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SeriesDataCache {
  protected boolean loaded = false;
  protected String basePath;
  protected Calculator metaGrid;
  protected Calculator grid;
  protected String filePrefix;
  protected FieldDescriptor props = new FieldDescriptor();
  protected int pointCount;
  protected int valueCount;
  protected int recordSize;
  protected float lowerBound;
  protected float upperBound;

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * loaded is cleared first, so a load that throws part way leaves the cache unloaded even if an
   * earlier load had worked. Properties missing from the descriptor fall back to 0, and a
   * pointCount of 0 makes the per-frame methods do nothing.
   */
  public void load(String path) {
    try {
      loaded = false;
      basePath = path;
      filePrefix = basePath + "" + strings2[3];
      String gridPath = basePath + "" + strings2[2];
      metaGrid = new Calculator(gridPath);
      gridPath = basePath + "" + strings2[0];
      grid = new Calculator(gridPath);
      String descPath = basePath + "" + strings2[1];
      props.load(descPath);
      upperBound = (float)props.getDouble(strings2[7], 0);
      lowerBound = (float)props.getDouble(strings2[5], 0);
      pointCount = props.getInt(strings2[4], 0);
      valueCount = props.getInt(strings2[6], 0);
      recordSize = props.getInt(strings2[8], 0);
      loaded = true;
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Returns how many points of frame a3 were added to dst, or 0 when the cache is unloaded, the
   * file is absent or an error is logged. Only values above 1.0 are added, each with weight 1.0,
   * so the -9999 written by markMissing is always skipped.
   */
  public int appendValues(int a2, Calculator dst, int a3) {
    boolean bb = PointLayer.interrupted;
    try {
      if (!loaded)
        return 0;
      String mPath = filePrefix + "" + Integer.toString(a3) + strings2[13];
      if (!FileUtil.exists(mPath))
        return 0;
      // Whole-file size in bytes: 4 bytes per float times recordSize floats per point; for example
      // 100 points with recordSize 8 gives 3200 bytes.
      int mRecSize = pointCount * 4 * recordSize;
      ByteBuffer ra1 = ByteBuffers.allocate(1, mRecSize);
      RandomAccessFile mStream = new RandomAccessFile(mPath, strings2[9]);
      mStream.read(ra1.array(), 0, mRecSize);
      mStream.close();
      int added = 0;
      for (int i = 0; i < pointCount; ++i) {
        // each point holds recordSize floats; the values start at slot 2
        int offset = (i * 4 * recordSize) + (4 * (2 + a2));
        // Grid coordinates are looked up by frame and by absolute column, which is the point index
        // shifted by getFirstColumn.
        double lon = grid.getCellX(a3, i + this.getFirstColumn());
        double lat = grid.getCellY(a3, i + this.getFirstColumn());
        float val = ra1.getFloat(offset);
        {
          if (val > 1.0f) {
            dst.addPoint(lon, lat, val, 1.0f);
            ++added;
          }
        }
        if (bb) break;
      }
      return added;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return 0;
    }
  }

  /**
   * Gathers series a2 over every frame from getFirstRow to getLastRow inclusive into a fresh
   * calculator, then runs compute(4) on it. Returns null when no point passed the filter or an
   * error is logged.
   */
  public Calculator collectSeries(int a2) {
    boolean bb = PointLayer.interrupted;
    try {
      Calculator dst = AppContext2.getInstance().createCalculator();
      dst.clear();
      int total = 0;
      for (int a3 = this.getFirstRow(); a3 <= this.getLastRow(); ++a3) {
        total += appendValues(a2, dst, a3);
        if (bb) break;
      }

      if (total < 1) return null;
      dst.compute(4);
      return dst;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }

  /**
   * Copies column values of ds back into frame a3's record file through a read, modify and write
   * of the whole buffer. ds must hold at least pointCount records, in the same order as the file.
   */
  public void writeValues(DataSet ds, int a3) {
    boolean bb = PointLayer.interrupted;
    try {
      if (!loaded)
        return;
      String mPath = filePrefix + "" + Integer.toString(a3) + strings2[13];
      if (!FileUtil.exists(mPath))
        return;
      int mRecSize = pointCount * 4 * recordSize;
      ByteBuffer ra1 = ByteBuffers.allocate(0, mRecSize);
      RandomAccessFile mStream = new RandomAccessFile(mPath, strings2[9]);
      mStream.read(ra1.array(), 0, mRecSize);
      mStream.close();
      // Two fixed columns plus four series columns; addColumn's returned indexes locate the values
      // in each record.
      int[] mValIndex = new int[2 + 4];
      mValIndex[0] = ds.getSchema().addColumn(strings2[12], strings2[10], DataType.Double);
      mValIndex[1] = ds.getSchema().addColumn(strings2[12], strings2[11], DataType.Double);
      for (int i = 0; i < 4; ++i) {
        String colName = Options.getSeriesName(i + 1);
        mValIndex[i + 2] = ds.getSchema().addColumn(strings2[12], colName, DataType.Double);
        if (bb) break;
      }

      for (int i = 0; i < pointCount; ++i) {
        Record r = ds.getRecord(i);
        Column c = r.getValues();
        int offset = (i * 4 * recordSize);

        for (int iv = 2; iv < mValIndex.length; ++iv) {
          float val = c.getFloat(mValIndex[iv]);
          // Slots 0 and 1 of each point's record are not written here, so the bytes already in the
          // file are kept.
          ra1.putFloat((offset) + (4 * (iv)), val);
          if (bb) break;
        }
        if (bb) break;
      }
      RandomAccessFile wStream = new RandomAccessFile(mPath, strings2[9]);
      wStream.write(ra1.array(), 0, mRecSize);
      wStream.close();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Adds up the absolute values and divides by the length; an empty array gives 0/0, which is NaN
   * for floats.
   */
  public float meanAbs(float[] a1) {
    boolean bb = PointLayer.interrupted;
    try {
      float r = 0.0f;
      for (int i = 0; i < a1.length; ++i) {
        r += Math.abs(a1[i]);
        if (bb) break;
      }
      r /= a1.length;
      return r;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return 0.0f;
    }
  }

  /**
   * Applies markMissing for series v to each frame in the inclusive row range.
   */
  public void markMissingRange(int v) {
    boolean bb = PointLayer.interrupted;
    try {
      for (int i = this.getFirstRow(); i <= this.getLastRow(); ++i) {
        markMissing(v, i);
        if (bb) break;
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Overwrites series v of every point in frame a3 with -9999 and writes the whole buffer back to
   * the same file.
   */
  public void markMissing(int v, int a3) {
    boolean bb = PointLayer.interrupted;
    try {
      if (!loaded)
        return;
      String mPath = filePrefix + "" + Integer.toString(a3) + strings2[13];
      if (!FileUtil.exists(mPath))
        return;
      int mRecSize = pointCount * 4 * recordSize;
      ByteBuffer ra1 = ByteBuffers.allocate(1, mRecSize);
      RandomAccessFile mStream = new RandomAccessFile(mPath, strings2[9]);
      mStream.read(ra1.array(), 0, mRecSize);
      mStream.close();
      for (int i = 0; i < pointCount; ++i) {
        // Same layout as appendValues: series v sits at float slot 2 + v of the point's record.
        int offset = (i * 4 * recordSize) + (4 * (2 + v));
        ra1.putFloat(offset, (float)-9999);
        if (bb) break;
      }
      RandomAccessFile wStream = new RandomAccessFile(mPath, strings2[9]);
      wStream.write(ra1.array(), 0, mRecSize);
      wStream.close();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Builds a table for frame a3 from two files: a value file with valueCount floats per point and
   * the record file with recordSize floats per point. Returns an empty DataSet when the cache is
   * unloaded or either file is missing, and null when an error is logged.
   */
  public DataSet loadDataset(int a3) {
    boolean bb = PointLayer.interrupted;
    try {
      DataSet rs = new DataSet();
      if (!loaded)
        return rs;
      String pVal = filePrefix + "" + Integer.toString(a3) + strings2[18];
      String pMts = filePrefix + "" + Integer.toString(a3) + strings2[13];
      if (!FileUtil.exists(pVal))
        return rs;
      if (!FileUtil.exists(pMts))
        return rs;
      int pValSize = pointCount * 4 * valueCount;
      int pMtsSize = pointCount * 4 * recordSize;
      ByteBuffer ra1 = ByteBuffers.allocate(0, pValSize);
      ByteBuffer ra2 = ByteBuffers.allocate(1, pMtsSize);
      RandomAccessFile mStream = new RandomAccessFile(pVal, strings2[9]);
      mStream.read(ra1.array(), 0, pValSize);
      mStream.close();
      mStream = new RandomAccessFile(pMts, strings2[9]);
      mStream.read(ra2.array(), 0, pMtsSize);
      mStream.close();
      // One buffer is reused for every point's values and is filled again on each pass.
      float[] h1 = new float[valueCount];
      int c1Frame = rs.getSchema().addColumn(strings2[12], strings2[17], DataType.Int);
      int c1Mark = rs.getSchema().addColumn(strings2[12], strings2[14], DataType.Int);
      int c1Lon = rs.getSchema().addColumn(strings2[12], strings2[16], DataType.Double);
      int c1Lat = rs.getSchema().addColumn(strings2[12], strings2[15], DataType.Double);
      int[] mValIndex = new int[2 + 4];
      mValIndex[0] = rs.getSchema().addColumn(strings2[12], strings2[10], DataType.Double);
      mValIndex[1] = rs.getSchema().addColumn(strings2[12], strings2[11], DataType.Double);
      for (int i = 0; i < 4; ++i) {
        String colName = Options.getSeriesName(i + 1);
        mValIndex[i + 2] = rs.getSchema().addColumn(strings2[12], colName, DataType.Double);
        if (bb) break;
      }
      float lowest = Float.MAX_VALUE;
      float highest = Float.MIN_VALUE;
      for (int i = 0; i < pointCount; ++i) {
        Record r = rs.addRecord();
        Column c = r.getValues();
        c.set(c1Frame, a3);
        // Stores the absolute column index and the grid coordinates, so each row can be put back
        // on the grid.
        c.set(c1Mark, i + this.getFirstColumn());
        double lon = grid.getCellX(a3, i + this.getFirstColumn());
        double lat = grid.getCellY(a3, i + this.getFirstColumn());
        c.set(c1Lon, lon);
        c.set(c1Lat, lat);
        int offset = (i * 4 * valueCount);
        for (int iv = 0; iv < valueCount; ++iv) {
          h1[iv] = ra1.getFloat((offset) + (4 * (iv)));
          if (bb) break;
        }
        offset = (i * 4 * recordSize);
        // Copies the first six record floats into the six value columns in order, so recordSize
        // must be at least 6.
        for (int im = 0; im < mValIndex.length; ++im) {
          float val = ra2.getFloat((offset) + (4 * im));
          c.set(mValIndex[im], val);
          if (bb) break;
        }
        float m1 = meanAbs(h1);
        lowest = Math.min(lowest, m1);
        highest = Math.max(highest, m1);
        // Each row's series takes that point's values and the descriptor's bounds, which are
        // shared by every row.
        r.getSeries().setValues(h1, valueCount);
        r.getSeries().setUpperBound(upperBound);
        r.getSeries().setLowerBound(lowerBound);
        if (bb) break;
      }

      // One legend entry per series name, numbered 1 to 4 to match the series columns.
      rs.getLegend().addEntry(Options.getSeriesName(1), Color.black, 5, MarkerShape.FilledSquare);
      rs.getLegend().addEntry(Options.getSeriesName(2), Color.magenta, 5, MarkerShape.FilledSquare);
      rs.getLegend().addEntry(Options.getSeriesName(3), Color.cyan, 5, MarkerShape.FilledSquare);
      rs.getLegend().addEntry(Options.getSeriesName(4), Color.black, 5, MarkerShape.FilledSquare);

      return rs;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }

  /**
   * Columns come from the grid's Y range and rows from its X range.
   */
  public int getFirstColumn() {
    return grid.getMinY();
  }

  public int getFirstRow() {
    return grid.getMinX();
  }

  public int getLastRow() {
    return grid.getMaxX();
  }

  public Calculator getGrid() {
    return grid;
  }

  /**
   * Filled once by the static block below; entries are used as file suffixes, descriptor keys,
   * column names and the file open mode.
   */
  private static final String[] strings2 = new String[19];
  // decodes the string table
  static {
    {
      // Each pass XORs the current text with a five-value key chosen by index modulo 5, interns
      // the result, stores it at slot i1 and loads the next text. The pass for i1 = 18 ends the
      // loop, so all 19 slots are set before the class is used.
      String temp = "K\032f0i";
      int i1 = -1;
      decode:
      for (; ; )
      {
        i1++;
        char[] chars = temp.toCharArray();
        for (int i2 = 0, length = chars.length; i2 < length; i2++)
          chars[i2] ^= (char)((i2 % 5)
                  == 0 ? 101
                  : (i2 % 5)
                  == 1 ? 125
                  : (i2 % 5)
                  == 2 ? 20
                  : (i2 % 5)
                  == 3 ? 89 : 13);
        String result = new String(chars).intern();
        switch (i1)
        {
          case 18:
            strings2[18] = result;
            break decode;
          case 0: strings2[0] = result; temp = "K\015f6}\000\017`0h\026"; continue;
          case 1: strings2[1] = result; temp = "K\020q-lK\032f0i"; continue;
          case 2: strings2[2] = result; temp = ":\017{."; continue;
          case 3: strings2[3] = result; temp = "\025\022}7y&\022a7y"; continue;
          case 4: strings2[4] = result; temp = "\011\022c<\u007f'\022a7i"; continue;
          case 5: strings2[5] = result; temp = "\023\034x,h&\022a7y"; continue;
          case 6: strings2[6] = result; temp = "\020\015d<\u007f'\022a7i"; continue;
          case 7: strings2[7] = result; temp = "\027\030w6\u007f\001.}#h"; continue;
          case 8: strings2[8] = result; temp = "\027\012"; continue;
          case 9: strings2[9] = result; temp = "\024\010u5d\021\004"; continue;
          case 10: strings2[10] = result; temp = "\022\030}>e\021"; continue;
          case 11: strings2[11] = result; temp = "\025\022}7y"; continue;
          case 12: strings2[12] = result; temp = "K\020q-\u007f\014\036g"; continue;
          case 13: strings2[13] = result; temp = "\010\034f2"; continue;
          case 14: strings2[14] = result; temp = "\011\034`"; continue;
          case 15: strings2[15] = result; temp = "\011\022z"; continue;
          case 16: strings2[16] = result; temp = "\003\017u4h"; continue;
          default: strings2[17] = result; temp = "K\013u5x\000\016"; continue;
        }
      }
    }
  }

}
