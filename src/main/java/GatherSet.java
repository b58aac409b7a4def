/*
 * Keeps a row of evenly spaced points along a straight line. Each point has its own binary file: a
 * fixed header block followed by fixed-size records of scaled short samples. The line-based
 * constructor lays out the points and creates their files with an empty header, while the
 * path-based constructor rebuilds the points from an index file written by save. extractSeries
 * buffers tiles in memory for the points near each source record, flushPoints appends them to the
 * point files, and save flushes and then rewrites the record counts and the index. readPointInto
 * decodes a point file back into DataSet records.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class GatherSet {
  protected PointLayer project;
  public float[][] values = null;
  public double baseOffset;
  public double scale;
  
  /**
   * Stays -9999 for a set built from a line until save sets it to 1001; readPointInto only adds
   * the noData column when this is at least 1001.
   */
  protected int version = -9999;
  protected String bufferPath;
  protected FileIndex fileIndex;
  /**
   * Bytes at the start of each record before its samples: marker, height, width, scale and noData,
   * with the rest of the 40 unused.
   */
  protected int headerSize = 40;
  /**
   * Replaced by headerSize plus two bytes per channel once channelCount is known, e.g. 8 channels
   * give 40 + 16 = 56.
   */
  protected int recordSize = 24;
  /**
   * Size of the header block at the start of every point file: x at offset 0, y at 8, index at 16,
   * record count at 20; records start right after it.
   */
  protected int blockSize = 100;
  /**
   * Points in line order; a count or index of -9999 marks a point whose file header has not been
   * read yet.
   */
  protected ArrayList<Point> points = new ArrayList<Point>();
  /**
   * Appended to the set's path to form indexPath.
   */
  public static final String suffix;
  protected String path;
  protected String indexPath;
  protected String name;
  protected String folder;
  protected DataFileIO writer = new DataFileIO();
  /**
   * -9999 marks it unset; extractSeries takes the spacing of the first accepted record while it is
   * below 0.01.
   */
  protected float sampleSpacing = -9999;
  protected double angle;
  protected double sampleWidth;
  protected double step;
  protected double length;
  protected double startX;
  protected double startY;
  protected double endX;
  protected double endY;
  /**
   * Reused per-record buffer of channelCount samples, reallocated whenever the channel count
   * changes.
   */
  protected float[] scratch;
  /**
   * When either flag is set, extractSeries first projects each record position onto the line
   * before testing distances.
   */
  public boolean mirrorX = false;
  public boolean mirrorY = false;
  protected int channelCount = 0;
  protected Header header;
  protected String dataDir = "";
  protected String outDir = "";
  protected DataSeries profile;
  /**
   * Inclusive range a record's range column must fall in for extractSeries to accept it.
   */
  public double minValue = 0, maxValue = 100000;
  public static int guard;
  private static final String[] STRINGS;
  
  public void setProject(PointLayer project)
  {
    this.project = project;
  }
  public int getVersion()
  {
	  return version;
  }
  /**
   * Returns true when the index has not been built or was built for a distance more than 0.01
   * away; e.g. built at 5.0, asking for 5.005 gives false but 5.02 gives true. Any exception also
   * counts as needing an update.
   */
  public boolean needsUpdate(double distance)
  {
    try
    {
      if (!fileIndex.isBuilt())
        return true;
      if (Math.abs(distance - fileIndex.getDistance()) > 0.01)
        return true;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return true;
    }
    return false;
  }
  public FileIndex getIndex()
  {
    return fileIndex;
  }
  /**
   * Rebuilds the index by reading every point with its raw record bytes kept, processing the set
   * and appending it. The old buffer is deleted before start so the index is written from scratch.
   * Exceptions are only logged, so a failed build leaves the index unfinished and needsUpdate will
   * still report it.
   */
  public void renderWithProgress(double distance, JProgressBar progBar)
  {
    try
    {
      FileUtil.delete(bufferPath);
      bufferPath = FileUtil.resolveFolder(path, STRINGS[8]);
      fileIndex.start(distance, headerSize, recordSize, sampleSpacing, channelCount);
      DataSet set = new DataSet();
      progBar.setMinimum(0);
      progBar.setMaximum(pointCount());
      for (int i = 0; i < pointCount(); i++)
      {
        progBar.setValue(i);
        // Repaints the bar right away, since the loop runs on the calling thread and the bar would
        // otherwise not redraw until it returns.
        progBar.paintImmediately(0, 0, 555, 25);
        // The same DataSet is passed for every point, so anything process or append keeps from it
        // must be taken before the next read.
        readPointInto(i, set, true);
        AppContext2.getInstance().process(set, false, false);
        fileIndex.append(set);
      }
      progBar.setValue(0);
      fileIndex.finish();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
  public int pointCount()
  {
    return points.size();
  }
  public Point getPoint(int index)
  {
    return points.get(index);
  }
  public double getX(int pointIndex)
  {
    return points.get(pointIndex).x;
  }
  public double getY(int pointIndex)
  {
    return points.get(pointIndex).y;
  }
  public String getPath()
  {
    return path;
  }
  public String getName()
  {
    return name;
  }
  public String getFolder()
  {
    return folder;
  }
  public String resolveInFolder(String name)
  {
    return folder + "/" + name;
  }


  /**
   * Returns null, not an empty list, when the listing throws.
   */
  public ArrayList<String> listFolderFiles()
  {
    ArrayList<String> list = null;
    try
    {
      list = FileUtil.listFiles(folder, false, false);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    return list;
  }
  public ArrayList<String> listOutputFiles()
  {
    ArrayList<String> list = null;
    try
    {
      list = FileUtil.listFiles(outDir, false, false);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    return list;
  }
  /**
   * Writes into outDir; writeToFolder is the same but targets the set's folder. Both log any
   * failure and then rethrow it.
   */
  public void writeOutput(String name, DataSet data, float sampleInterval, float headerMinValue, int valueCount) throws Exception
  {
    try
    {
      String output = outDir + "/" + name;
      writer.write(output, data, sampleInterval, headerMinValue, valueCount);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  public void writeToFolder(String name, DataSet data, float sampleInterval, float headerMinValue, int valueCount) throws Exception
  {
    try
    {
      String output = resolveInFolder(name);
      writer.write(output, data, sampleInterval, headerMinValue, valueCount);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  /**
   * Returns null when the file does not exist. For each record i it adds three columns holding i
   * and the x and y of point i, so the file must have no more records than there are points, or
   * points.get throws, which is logged and rethrown.
   */
  public DataSet loadOutput(String name) throws Exception
  {
    try
    {
      String input = outDir + "/" + name;
      if (!FileUtil.isFile(input))
        return null;
      DataSet data = writer.read(input);
      int indexCol = data.getSchema().addColumn(STRINGS[13], STRINGS[21], DataType.Int);
      int idCol = data.getSchema().addColumn(STRINGS[13], STRINGS[22], DataType.Double);
      int distCol = data.getSchema().addColumn(STRINGS[13], STRINGS[20], DataType.Double);
      for (int i = 0; i < data.size(); i++)
      {
        Column col = data.getRecord(i).getValues();
        double x = getX(i);
        double y = getY(i);
        col.set(indexCol, i);
        col.set(idCol, x);
        col.set(distCol, y);
      }
      return data;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  /**
   * Same as loadOutput, but reads from the set's folder instead of outDir.
   */
  public DataSet loadFolderData(String name) throws Exception
  {
    try
    {
      String input = resolveInFolder(name);
      if (!FileUtil.isFile(input))
        return null;
      DataSet data = writer.read(input);
      int indexCol = data.getSchema().addColumn(STRINGS[13], STRINGS[21], DataType.Int);
      int idCol = data.getSchema().addColumn(STRINGS[13], STRINGS[22], DataType.Double);
      int distCol = data.getSchema().addColumn(STRINGS[13], STRINGS[20], DataType.Double);
      for (int i = 0; i < data.size(); i++)
      {
        Column col = data.getRecord(i).getValues();
        double x = getX(i);
        double y = getY(i);
        col.set(indexCol, i);
        col.set(idCol, x);
        col.set(distCol, y);
      }
      return data;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  public float getSampleSpacing()
  {
    return sampleSpacing;
  }
  public double getStartX()
  {
    return startX;
  }
  public double getEndX()
  {
    return endX;
  }
  public double getStartY()
  {
    return startY;
  }
  public double getEndY()
  {
    return endY;
  }
  public int getChannelCount()
  {
    return channelCount;
  }
  public Header getHeader()
  {
    return header;
  }
  public String getDataDir()
  {
    return dataDir;
  }
  public String getOutDir()
  {
    return outDir;
  }
  /**
   * Checks the sanitized name, not the one given: it must be at least two characters and must not
   * already exist in outDir. Null or any exception gives false.
   */
  public boolean isValidName(String newName)
  {
    try
    {
      if (newName == null)
        return false;
      newName = NameUtil.sanitize(newName, true);
      if (newName.length() < 2)
        return false;
      String path = outDir + "/" + newName;
      return !FileUtil.exists(path);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return false;
    }
  }
  /**
   * Must run after the points are built, because the profile is sized from pointCount(); both
   * constructors call it last. Failures are only logged, which leaves header or profile null.
   */
  protected void initPaths()
  {
    try
    {
      dataDir = FileUtil.resolveFolder(path, STRINGS[0]);
      outDir = FileUtil.resolveFolder(dataDir, STRINGS[2]);
      String headerFile = dataDir + "/" + STRINGS[3];
      header = new Header(headerFile);
      String profileFile = dataDir + "/" + STRINGS[1];
      profile = new DataSeries(profileFile, pointCount(), this);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }
  public DataSeries getProfile()
  {
    return profile;
  }
  /**
   * Derives the time step from the header, e.g. start 0, end 99 and 100 samples give (99 - 0) / 99
   * = 1.0. It then fills one grid row per point from the profile's interpolated spectrum. Returns
   * null on any exception.
   */
  public Grid toGrid()
  {
    try
    {
      int frameCount = header.getSampleCount();
      float firstMicros = (float)header.getStartTime();
      float lastMicros = (float)header.getEndTime();
      float sampleIntv = (lastMicros - firstMicros) / (frameCount - 1);
      profile.configure(firstMicros, sampleIntv, frameCount);
      Grid grid = new Grid(points.size(), frameCount);
      for (int i = 0; i < points.size(); i++)
      {
        float[] spectrum = profile.interpolate(i);
        for (int j = 0; j < frameCount; j++)
          grid.set(i, j, spectrum[j]);
      }
      grid.setAxis(firstMicros, sampleIntv);
      return grid;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return null;
    }
  }
  /**
   * Builds a new line from the reference point toward the line end. One empty point file is
   * created per point, each holding only the header block with a count of 0.
   */
  public GatherSet(String xmlPath, double referenceX, double referenceY, double lineEndX, double lineEndY, double headSpacing, double streamerWidth) throws Exception
  {
    try
    {
      path = xmlPath;
      name = FileUtil.baseName(path);
      folder = FileUtil.resolveFolder(path, STRINGS[2]);
      indexPath = path + "" + suffix;
      bufferPath = FileUtil.resolveFolder(path, STRINGS[8]);
      fileIndex = new FileIndex(bufferPath);
      channelCount = AppContext2.getInstance().getChannelCount();
      double spanX = lineEndX - referenceX;
      double spanY = lineEndY - referenceY;
      double distCovered = Math.sqrt(spanX * spanX + spanY * spanY);
      angle = Math.atan2(spanY, spanX);
      // Adding 0.9 before truncating rounds up only when the fraction is at least 0.1: 10 / 3 =
      // 3.33 gives 4 points, 10 / 2.5 = 4.0 gives 4 points. A zero-length line gives no points.
      int numPoints = (int)(0.9 + distCovered / headSpacing);
      sampleWidth = streamerWidth;
      step = headSpacing;
      // The line is shortened to whole steps, so the end point can fall short of lineEnd, e.g. 4
      // points at spacing 3 end at 9 instead of 10.
      length = step * (numPoints - 1);
      startX = referenceX;
      startY = referenceY;
      endX = startX + length * Math.cos(angle);
      endY = startY + length * Math.sin(angle);
      ByteBuffer buffer = ByteBuffers.allocate(0, blockSize);
      for (int i = 0; i < numPoints; i++)
      {
        double dist = step * i;
        Point point = new Point();
        point.index = i;
        point.count = 0;
        point.x = startX + dist * Math.cos(angle);
        point.y = startY + dist * Math.sin(angle);
        point.file = xmlPath + "" + String.format(STRINGS[5], Integer.valueOf(point.index));
        // Only the first 24 bytes of the block carry values; the rest of the block is written as
        // it was allocated.
        buffer.putDouble(0, point.x);
        buffer.putDouble(8, point.y);
        buffer.putInt(16, point.index);
        buffer.putInt(20, point.count);
        RandomAccessFile binFile = new RandomAccessFile(point.file, STRINGS[6]);
        // Truncates any existing file so the point starts with no records.
        binFile.setLength(0);
        binFile.write(buffer.array(), 0, blockSize);
        binFile.close();
        points.add(point);
      }
      // Computed after the loop; the new files hold only their header, so record size does not
      // matter until data is appended.
      recordSize = headerSize + 2 * channelCount;
      initPaths();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  /**
   * Reopens an existing set from its index file. The marker int and the version must match what
   * save writes, or the file is rejected.
   */
  public GatherSet(String xmlPath) throws Exception
  {
    try
    {
      path = xmlPath;
      name = FileUtil.baseName(path);
      folder = FileUtil.resolveFolder(path, STRINGS[2]);
      indexPath = path + "" + suffix;
      bufferPath = FileUtil.resolveFolder(path, STRINGS[8]);
      fileIndex = new FileIndex(bufferPath);
      RandomAccessFile binFile = new RandomAccessFile(indexPath, STRINGS[6]);
      int code = binFile.readInt();
      if (code != 5777222)
      {
        binFile.close();
        throw new Exception(STRINGS[7]);
      }
      version = binFile.readInt();
      ByteBuffers.allocate(0, blockSize);
      if (version == 1000 || version == 1001)
      {
        sampleSpacing = binFile.readFloat();
        channelCount = binFile.readInt();
        // Record size must follow the stored channel count, because readPointInto and flushPoints
        // use it to find each record.
        recordSize = headerSize + 2 * channelCount;
        int count = binFile.readInt();
        angle = binFile.readDouble();
        sampleWidth = binFile.readDouble();
        step = binFile.readDouble();
        length = binFile.readDouble();
        startX = binFile.readDouble();
        startY = binFile.readDouble();
        endX = binFile.readDouble();
        endY = binFile.readDouble();
        // Points are rebuilt evenly between the stored ends. The max(count - 1, 1) keeps a
        // single-point set from dividing by zero.
        double stepX = (endX - startX) / Math.max(count - 1, 1);
        double stepY = (endY - startY) / Math.max(count - 1, 1);
        for (int i = 0; i < count; i++)
        {
          Point point = new Point();
          point.file = xmlPath + "" + String.format(STRINGS[5], Integer.valueOf(i));
          point.x = startX + i * stepX;
          point.y = startY + i * stepY;
          // -9999 defers reading each point's count and index until readPointInto opens its file.
          point.count = -9999;
          point.index = -9999;
          points.add(point);
        }
      }
      else
      {
        binFile.close();
        throw new Exception(STRINGS[4]);
      }
      binFile.close();
      initPaths();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  public void dispose()
  {
  }
  public void fillPoint(int pointIndex, DataSet target) throws Exception
  {
    try
    {
      readPointInto(pointIndex, target, false);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  /**
   * Reads the whole point file and appends one record per stored entry to the set, undoing the
   * scaling applied by extractSeries. When storeBytes is true, the raw bytes of each record are
   * kept as well. A point's count and index are taken from its file header the first time it is
   * read.
   */
  public void readPointInto(int i, DataSet set, boolean storeBytes) throws Exception
  {
    try
    {
      set.setModified(false);
      Point point = points.get(i);
      RandomAccessFile binFile = new RandomAccessFile(point.file, STRINGS[6]);
      int fileLen = (int)binFile.length();
      // With a known count the file must be exactly header plus count records, e.g. 3 records of
      // 56 bytes need 100 + 168 = 268 bytes. With an unknown count, the actual file length is
      // accepted.
      if (point.count >= 0)
        fileLen = blockSize + point.count * recordSize;
      if (binFile.length() != fileLen)
      {
        binFile.close();
        throw new Exception(STRINGS[23]);
      }
      ByteBuffer buffer = ByteBuffers.allocate(0, fileLen);
      binFile.read(buffer.array(), 0, fileLen);
      binFile.close();
      if (point.count < 0)
      {
        point.index = buffer.getInt(16);
        point.count = buffer.getInt(20);
      }
      int tileCol = set.getSchema().addColumn(STRINGS[13], STRINGS[10], DataType.Int);
      int heightCol = set.getSchema().addColumn(STRINGS[13], STRINGS[14], DataType.Int);
      int noDataCol = -9999;
      if (version >= 1001)
      noDataCol = set.getSchema().addColumn(STRINGS[13], STRINGS[9], DataType.Int);
      if (scratch == null)
        scratch = new float[channelCount];
      if (scratch.length != channelCount)
        scratch = new float[channelCount];
      for (int j = 0; j < point.count; j++)
      {
        int startOfset = blockSize + j * recordSize;
        // The same marker flushPoints writes; any other value means the offsets no longer line up
        // with a record start.
        int startTag = buffer.getInt(startOfset + 0);
        int n = buffer.getInt(startOfset + 8);
        int endTag = buffer.getInt(startOfset + 4);
        float scale = buffer.getFloat(startOfset + 12);
        if (startTag != 8254829)
          throw new Exception(STRINGS[24]);
        Record record = set.addRecord();
        record.getValues().set(tileCol, n);
        record.getValues().set(heightCol, endTag);
        if (noDataCol >= 0)
        {
          int noDataValue = buffer.getInt(startOfset + 16);
          record.getValues().set(noDataCol, noDataValue);
        }
        startOfset += headerSize;
        for (int ich = 0; ich < channelCount; ich++)
        {
          short val = buffer.getShort(startOfset + 2 * ich);
          // Dividing by the stored scale restores the value, e.g. short 12000 with scale 12000
          // gives 1.0.
          scratch[ich] = val / scale;
        }
        record.getSeries().setValues(scratch, scratch.length);
        record.getSeries().setSpacing(sampleSpacing);
        if (storeBytes)
        {
          if (record.raw == null)
            record.raw = ByteBuffer.allocate(recordSize);
          if (record.raw.capacity() != recordSize)
            record.raw = ByteBuffer.allocate(recordSize);
          byte[] destArray = record.raw.array();
          // Copies the whole record, header included, by stepping back from the sample offset to
          // the record start.
          System.arraycopy(buffer.array(), startOfset - headerSize, destArray, 0, recordSize);
        }
      }
      CurveSolver.update(set);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  /**
   * Samples the project's surveys at each point for every channel, at depth sampleSpacing times
   * the channel index. With no active surveys it returns an all-empty grid. If setProject was
   * never called, the resulting exception is caught and null is returned.
   */
  public Grid buildSurface()
  {
    try
    {
      Grid grid = new Grid(points.size(), channelCount);
      int surveyCount = project.countActive();
      if (surveyCount < 1)
        return grid;
      for (int i = 0; i < points.size(); i++)
      {
        Point point = points.get(i);
        for (int ich = 0; ich < channelCount; ich++)
        {
          double y = sampleSpacing * ich;
          double value = project.interpolateValue(point.x, point.y, y);
          grid.set(i, ich, (float)value);
        }
      }
      grid.setAxis(0d, sampleSpacing);
      return grid;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return null;
    }
  }
  /**
   * Keeps only the smallest squared distance and takes one square root at the end. With no points
   * it returns sqrt(1e50) = 1e25.
   */
  public double distanceTo(double referenceX, double referenceY)
  {
    try
    {
      double minDistance = 1e50;
      for (Point point : points)
      {
        double dx = referenceX - point.x;
        double dy = referenceY - point.y;
        double distance = dx * dx + dy * dy;
        if (distance < minDistance)
          minDistance = distance;
      }
      return Math.sqrt(minDistance + 1e-40);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return 1e50;
    }
  }
  /**
   * Turns each selected record whose range lies in [minValue, maxValue] into a tile for every
   * point strictly within sampleWidth of it. The tiles stay pending in memory until flushPoints,
   * which only runs here once they exceed 20,000,000 bytes.
   */
  public void extractSeries(DataSet source) throws Exception
  {
    try
    {
      int xCol = source.getSchema().getColumnIndex(STRINGS[13], STRINGS[15]);
      int yCol = source.getSchema().getColumnIndex(STRINGS[13], STRINGS[11]);
      int tileCol = source.getSchema().getColumnIndex(STRINGS[13], STRINGS[10]);
      int heightCol = source.getSchema().getColumnIndex(STRINGS[13], STRINGS[14]);
      int noDataCol = source.getSchema().getColumnIndex(STRINGS[13], STRINGS[9]);
      int rangeCol = source.getSchema().getColumnIndex(STRINGS[13], STRINGS[12]);
      double radius2 = sampleWidth * sampleWidth;
      double ca = Math.cos(angle);
      double sa = Math.sin(angle);
      float[] values = new float[10];
      for (int irecord = 0; irecord < source.size(); irecord++)
      {
        Record record = source.getRecord(irecord);
        double surveyRange = record.getValues().getDouble(rangeCol);
        if (record.selected && surveyRange >= minValue && surveyRange <= maxValue)
        {
          if (sampleSpacing < 0.01f)
            sampleSpacing = record.getSeries().getSpacing();
          double x = record.getValues().getDouble(xCol);
          double y = record.getValues().getDouble(yCol);
          // project the record position onto the gather line
          if (mirrorX || mirrorY)
          {
            double offset = (x - startX) * ca + (y - startY) * sa;
            x = startX + offset * ca;
            y = startY + offset * sa;
          }
          for (Point point : points)
          {
            double dx = point.x - x;
            double dy = point.y - y;
            if (dx * dx + dy * dy < radius2)
            {
              if (record.getSeries().getLength() != values.length)
                values = new float[record.getSeries().getLength()];
              record.getSeries().copyTo(values);
              // The floor of 1e-20 keeps an all-zero series from dividing by zero when the scale
              // is formed.
              float max = Math.max(record.getSeries().getMax(), 1e-20f);
              TileInfo tile = new TileInfo();
              tile.pixels = new short[channelCount];
              // Scales the series so its maximum maps to 30000, inside the short range, e.g. max
              // 2.5 gives scale 12000 and 1.0 becomes 12000.
              tile.scale = 30000f / max;
              // Samples beyond channelCount are dropped, and missing ones are padded with zeros,
              // so every tile has exactly channelCount entries.
              int count = Math.min(values.length, channelCount);
              for (int i = 0; i < count; i++)
                tile.pixels[i] = (short)(tile.scale * values[i]);
              for (int i = count; i < channelCount; i++)
                tile.pixels[i] = 0;
              tile.width = record.getValues().getInt(tileCol);
              tile.height = record.getValues().getInt(heightCol);
              tile.noData = record.getValues().getInt(noDataCol);
              point.pending.add(tile);
              if (point.count < 0) // not read yet: first the records its file holds
                point.count = (int)((new java.io.File(point.file).length() - blockSize) / recordSize);
              // The count includes the pending tiles, so it is ahead of the file until they are
              // flushed.
              point.count++;
            }
          }
        }
      }
      int sum = 0;
      for (Point point : points)
      {
        sum += recordSize * point.pending.size();
      }
      // With 56-byte records, about 357,000 pending tiles pass this limit and are written out
      // early.
      if (sum > 20000000)
        flushPoints();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  /**
   * Flushes pending tiles first so the counts written match the file contents. It then rewrites
   * each point's header and finally the index file that the path constructor reads.
   */
  public void save() throws Exception
  {
    try
    {
      flushPoints();
      ByteBuffer buffer = ByteBuffers.allocate(0, blockSize);
      Iterator<Point> it = points.iterator();
      while (it.hasNext())
      {
        Point point = it.next();
        RandomAccessFile binFile = new RandomAccessFile(point.file, STRINGS[6]);
        binFile.read(buffer.array(), 0, blockSize);
        buffer.getInt(16);
        // Points never read or extended keep count -9999, and their file already holds the right
        // count.
        if (point.count >= 0) // else not read and not added to: its count stays
          buffer.putInt(20, point.count);
        binFile.seek(0);
        binFile.write(buffer.array(), 0, blockSize);
        binFile.seek(0);
        binFile.read(buffer.array(), 0, blockSize);
        buffer.getInt(20);
        binFile.close();
      }
      RandomAccessFile binFile2 = new RandomAccessFile(indexPath, STRINGS[6]);
      // Index files are always written in the 1001 layout, which tells readers that records carry
      // the noData field.
      version = 1001;
      binFile2.writeInt(5777222);
      binFile2.writeInt(version);
      if (version == 1000 || version == 1001)
      {
        binFile2.writeFloat(sampleSpacing);
        binFile2.writeInt(channelCount);
        binFile2.writeInt(points.size());
        binFile2.writeDouble(angle);
        binFile2.writeDouble(sampleWidth);
        binFile2.writeDouble(step);
        binFile2.writeDouble(length);
        binFile2.writeDouble(startX);
        binFile2.writeDouble(startY);
        binFile2.writeDouble(endX);
        binFile2.writeDouble(endY);
      }
      binFile2.close();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  /**
   * Appends each point's pending tiles to the end of its file in the layout readPointInto expects,
   * and clears the pending list only after the write succeeds. Points with nothing pending are
   * left untouched.
   */
  protected void flushPoints() throws Exception
  {
    try
    {
      int code = 8254829;
      Iterator<Point> it = points.iterator();
      while (it.hasNext())
      {
        Point point = it.next();
        if (point.pending.size() <= 0)
          continue;
        int byteCount = recordSize * point.pending.size();
        ByteBuffer buffer = ByteBuffers.allocate(0, byteCount);
        for (int it2 = 0; it2 < point.pending.size(); it2++)
        {
          TileInfo tile = point.pending.get(it2);
          int offset = it2 * recordSize;
          buffer.putInt(offset + 0, code);
          // Height goes at offset 4 and width at 8; readPointInto reads them back from the same
          // offsets.
          buffer.putInt(offset + 4, tile.height);
          buffer.putInt(offset + 8, tile.width);
          buffer.putFloat(offset + 12, tile.scale);
          buffer.putInt(offset + 16, tile.noData);
          offset += headerSize;
          for (int ich = 0; ich < tile.pixels.length; ich++)
            buffer.putShort(offset + 2 * ich, tile.pixels[ich]);
        }
        RandomAccessFile binFile = new RandomAccessFile(point.file, STRINGS[6]);
        binFile.seek(binFile.length());
        binFile.write(buffer.array(), 0, byteCount);
        binFile.close();
        point.pending.clear();
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
	/**
	 * Stricter than isValidName: it checks the name as given, needs at least three characters,
	 * must pass NameUtil's validity and reserved checks, and must not exist in the set's folder.
	 * Each failure shows its own error dialog. Exceptions are logged and give false without a
	 * dialog.
	 */
	public boolean validateNewName( String newName )
	{
		try
		{
			if( newName == null )
			{
				JOptionPane.showMessageDialog( null, STRINGS[17], "", JOptionPane.ERROR_MESSAGE );
				return false;
			}
			if( newName.length() < 3 )
			{
				JOptionPane.showMessageDialog( null, STRINGS[17], "", JOptionPane.ERROR_MESSAGE );
				return false;
			}
			if( !NameUtil.isValidName( newName, true, false ) )
			{
				JOptionPane.showMessageDialog( null, STRINGS[19], "", JOptionPane.ERROR_MESSAGE );
				return false;
			}
			if( NameUtil.isReserved( newName ) )
			{
				JOptionPane.showMessageDialog( null, STRINGS[16], "", JOptionPane.ERROR_MESSAGE );
				return false;
			}
			String path = resolveInFolder( newName );
			if( !FileUtil.exists( path ) )
				return true;
			JOptionPane.showMessageDialog( null, STRINGS[18], "", JOptionPane.ERROR_MESSAGE );
			return false;
		}
		catch( Exception ex )
		{
			ErrorLogger.log( ex );
		}
		return false;
	}
  // XOR-decodes an embedded string with a five-char repeating key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; pos++)
    {
      int key;
      switch (pos % 5)
      {
        case 0:
          key = 20;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 21;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 123;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ key);
    }
    return new String(chars).intern();
  }
  /**
   * Fills the suffix and the string table at class load; the table supplies the folder and file
   * names, format strings, file modes, column names and messages used above.
   */
  static
  {
    suffix = decode(":Mqp");
    String[] strings = new String[25];
    strings[0] = decode("pEai");
    strings[1] = decode("dVzn\022xA;j\022z");
    strings[2] = decode("{Qax\016`");
    strings[3] = decode("|Atl\036f\012ez\024dAg|\022qW");
    strings[4] = decode("AJ~f\024cJ5o\032`Lpz[gAa(\015qVfa\024z");
    strings[5] = decode("K\001%<\037:F|f");
    strings[6] = decode("fS");
    strings[7] = decode("ZKa(\0324Ct|\023qV5{\036`\004sa\027q");
    strings[8] = decode("vQsn\036f");
    strings[9] = decode("zKQi\017u");
    strings[10] = decode("`Mym");
    strings[11] = decode("m");
    strings[12] = decode("fE{o\036");
    strings[13] = decode("sEa`\036f");
    strings[14] = decode("|A|o\023`");
    strings[15] = decode("l");
    strings[16] = decode("@L|{[zExm[}W5z\036gAg~\036p");
    strings[17] = decode("@Lp(\025uIp(\026aWa(\023uRp(\032`\004ym\032gP5;[wLtz\032wPpz\010");
    strings[18] = decode("U\004sa\027q\004zn[`L|{[zExm[q\\|{\017g");
    strings[19] = decode("@Lp(\025uIp(\023uW5k\023uVtk\017qVf(\017|Ea(\032fA5f\024`\004td\027{Spl");
    strings[20] = decode("pMf|\032zGp");
    strings[21] = decode("}Jqm\003");
    strings[22] = decode("}@");
    strings[23] = decode("@Lp(\013{M{|[rMym[|Ef(\0324Sgg\025s\004ym\025sP}");
    strings[24] = decode("ZKa(\0324Ct|\023qV5z\036wKgl");
    STRINGS = strings;
  }
}
