/*
 * Layer that loads each sub-folder of a base path as a GatherSet. It lets callers look entries up
 * by name, by path or by nearness to a point, proposes unused folder names, and draws each entry
 * as a black line from its start point to its end point. The constructor stores the path and calls
 * reload, which rebuilds the list that all lookups read. The dirty flag is set by reload and
 * findByKey, cleared after a paint that completes, and returned by isVisible. The prefix for
 * generated names and the validation dialog texts come from the strings table built once at class
 * load.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ShapeFileLayer implements Layer
{
  /**
   * Slot 0 is the prefix for generated names; slots 1 to 4 hold the dialog messages used by
   * validateName.
   */
  private static final String[] strings;
  // Decodes the XOR-obfuscated message strings
  static
  {
    String chunks[] = new String[5];
    int index = 0, lastOrd = -1;
    String chunk = ">\0079[";
    while (true)
    {
      char chars[] = chunk.toCharArray();
      for (int i = 0, len = chars.length; i < len; i++)
        chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x52 : (i % 5 == 1 ? 0x6e : (i % 5 == 2 ? 0x57 : (i % 5 == 3 ? 0x3e : 0x32)))));
      // Each chunk has every character XORed with a key that repeats every five positions. Because
      // lastOrd starts at -1, the first pass takes the default branch and fills slot 0. Cases 0 to
      // 3 then fill slots 1 to 4 in turn, and case 3 leaves the loop.
      switch (lastOrd++)
      {
        case 0: chunks[index] = new String(chars).intern(); index = 2; chunk = "\006\006>M\022<\017:[\022;\035wLW!\013%HW6"; continue;
        case 1: chunks[index] = new String(chars).intern(); index = 3; chunk = "\006\0062\036\\3\0032\036Z3\035w]Z3\0346]F7\034$\036F:\017#\036S \013wP]&N6R^=\0312Z"; continue;
        case 2: chunks[index] = new String(chars).intern(); index = 4; chunk = "\006\0062\036\\3\0032\036_'\035#\036Z3\0302\036S&N;[S!\032w\015\0221\0066LS1\0322LA"; continue;
        case 3: chunks[index] = new String(chars).intern(); break;
        default: chunks[index] = new String(chars).intern(); index = 1; chunk = "\023N0_F:\013%\036^;\0002\036]4N#V[!N9__7N2F[!\032$"; continue;
      }
      break;
    }
    strings = chunks;
  }

  protected String basePath;
  /**
   * Starting true makes the layer report itself visible before its first paint.
   */
  protected boolean dirty = true;
  protected ArrayList<GatherSet> entries = new ArrayList<GatherSet>();

  public ShapeFileLayer(String path)
  {
    try
    {
      this.basePath = path;
      // reload catches its own exceptions; the outer catch logs anything else, such as a failure
      // while storing the path.
      reload();
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public ArrayList<String> getNames()
  {
    try
    {
      ArrayList<String> names = new ArrayList<String>();
      for (GatherSet entry : entries)
        names.add(entry.getName());
      return names;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      // Returns null rather than an empty list on failure.
      return null;
    }
  }

  public ArrayList<String> getKeys()
  {
    try
    {
      ArrayList<String> names = new ArrayList<String>();
      // The keys are the getPath values, the same form that findByKey compares against.
      for (GatherSet entry : entries)
        names.add(entry.getPath());
      return names;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return null;
    }
  }

  public int nextFreeBlock()
  {
    try
    {
      // Probes prefix10000, prefix20000 and so on under the base path and returns the first
      // multiple of 10000 for which FileUtil.exists is false. For example, if only prefix10000
      // exists, it returns 20000.
      int base = 10000;
      String name = strings[0] + Integer.toString(base);
      String path = this.basePath + "/" + name;
      while (FileUtil.exists(path))
      {
        base += 10000;
        name = strings[0] + Integer.toString(base);
        path = this.basePath + "/" + name;
      }

      return base;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      // On error it falls back to 10000 without checking whether that block is taken.
      return 10000;
    }
  }

  public String nextFreeName()
  {
    try
    {
      // Counts up by one from 1000 and returns the whole name rather than the number. For example,
      // with prefix1000 and prefix1001 present, it returns prefix1002.
      int suffix = 1000;
      String name = strings[0] + Integer.toString(suffix);
      String path = this.basePath + "/" + name;
      while (FileUtil.exists(path))
      {
        suffix++;
        name = strings[0] + Integer.toString(suffix);
        path = this.basePath + "/" + name;
      }

      return name;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return null;
    }
  }

  public boolean validateName(String name)
  {
    try
    {
      // Checks run in order and stop at the first failure, each showing its own error dialog. A
      // null name and a name under three characters share message 4; the later checks cover
      // character rules, reserved names and an existing file or folder at the same path.
      if (name == null)
      {
        JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (name.length() < 3)
      {
        JOptionPane.showMessageDialog(null, strings[4], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (!NameUtil.isValidName(name, true, false))
      {
        JOptionPane.showMessageDialog(null, strings[3], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (NameUtil.isReserved(name))
      {
        JOptionPane.showMessageDialog(null, strings[2], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (FileUtil.exists(this.basePath + "/" + name))
      {
        JOptionPane.showMessageDialog(null, strings[1], "", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else
        return true;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return false;
    }
  }

  public String getBasePath()
  {
    return basePath;
  }

  public GatherSet findNearest(double x, double y)
  {
    try
    {
      // 1e50 serves as a starting distance above any expected one. With an empty list, or when no
      // distance is below it (NaN included), the method returns null. On ties the earliest entry
      // is kept.
      double minDistance = 1e50;
      GatherSet nearest = null;

      for (GatherSet item : entries)
      {
        double distance = item.distanceTo(x, y);
        if (distance < minDistance)
        {
          minDistance = distance;
          nearest = item;
        }
      }

      return nearest;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return null;
    }
  }

  public GatherSet findByName(String name)
  {
    try
    {
      // Builds the basePath plus "/" plus name form that getPath values are compared with.
      return findByKey(this.basePath + "/" + name);
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return null;
    }
  }

  public GatherSet findByKey(String key)
  {
    try
    {
      // Every lookup marks the layer dirty, whether or not a match is found.
      dirty = true;

      for (GatherSet item : entries)
        if (item.getPath().equalsIgnoreCase(key))
          return item;

      return null;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
      return null;
    }
  }

  public void reload()
  {
    try
    {
      dirty = true;
      // The list is emptied first, so if listing the folders throws, the list is left empty rather
      // than holding old entries.
      entries.clear();

      ArrayList<String> names = FileUtil.listFolders(basePath, true);
      for (String name : names)
      {
        try
        {
          // A folder whose GatherSet constructor throws is skipped without logging, and the
          // remaining folders still load.
          entries.add(new GatherSet(name));
        }
        catch (Exception dummy)
        {}
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public boolean isVisible(int layer)
  {
    // Reports visible only while dirty, that is after a reload or lookup and until the next
    // completed paint.
    return dirty;
  }

  @Override
  public int getPriority(int layer)
  {
    return 0;
  }

  @Override
  public void paint(LinePainter painter, int layer)
  {
    try
    {
      // Like other layers, this draws only on the pass whose lineWidth is 0.
      if (painter.lineWidth != 0) return;

      ViewTransform transform = painter.viewport;
      Graphics2D g = painter.graphics;
      double xScale = transform.getScaleX();
      double xOffset = transform.getOffsetX();
      double yScale = transform.getScaleY();
      double yOffset = transform.getOffsetY();

      for (GatherSet entry : entries)
      {
        g.setColor(Color.BLACK);
        g.setStroke(StrokeStyles.mediumStroke);
        // Endpoints use scale times value plus offset, truncated to int.
        g.drawLine((int)(xScale * entry.getStartX() + xOffset), (int)(yScale * entry.getStartY() + yOffset), (int)(xScale * entry.getEndX() + xOffset), (int)(yScale * entry.getEndY() + yOffset));
      }

      // Reached only if every entry drew without throwing; an exception leaves dirty set.
      dirty = false;
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Entries do not add to the axis ranges, so they do not affect the plot extents.
   */
  @Override
  public void writeSeries(AxisRange xAxis, AxisRange yAxis, int category)
  {
  }

  @Override
  public void writeSummary(AxisRange xAxis, int category)
  {
  }
}
