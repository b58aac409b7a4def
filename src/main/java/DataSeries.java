/*
 * Keeps one Item2 per point of a GatherSet, stores their data in a binary file and draws them as a
 * layer. The constructor takes coordinates from the source, then either reads each item's stored
 * data from filePath or, if the file is absent, writes a new one. configure recomputes every
 * item's values and records the first and last items that hold points; interpolate relies on these
 * to blend values for items without points. save and the constructor share one file layout: an int
 * item count followed by each item's own record.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class DataSeries implements Layer {
    protected ArrayList<Item2> items = new ArrayList<Item2>();

    public int size() {
        return this.items.size();
    }

    protected String filePath;
    /**
     * Shared buffer that interpolate fills and returns, sized to sampleCount by configure. A later
     * call overwrites what an earlier caller received.
     */
    protected float[] values;
    protected boolean ready;
    protected int sampleCount;
    protected float scale;
    protected float offset;
    /**
     * Indices of the first and last items with at least one point, set by configure. interpolate
     * needs them before it can give sensible results.
     */
    protected int firstIndex;
    protected int lastIndex;
    private static final String fileMode = decode("C\012");

    // Restores a string that is stored in scrambled form.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DataSeries(String dataName, int pointCount, GatherSet source) {
        super();
        // The interrupted flag is read once. When it is set, each loop below stops after its first
        // pass.
        boolean flag = PointLayer.interrupted;
        this.values = new float[10];
        this.ready = true;
        this.sampleCount = 10;
        this.scale = 4.0f;
        this.offset = 0.0f;
        try {
            this.filePath = dataName;
            for (int i = 0; i < pointCount; ++i) {
                Item2 item = new Item2();
                item.worldX = source.getX(i);
                item.worldY = source.getY(i);
                this.items.add(item);
                if (flag) break;
            }
            // With no file, the new items are written straight away and nothing is read.
            if (!FileUtil.exists(this.filePath)) {
                this.save();
                return;
            }
            RandomAccessFile file = new RandomAccessFile(this.filePath, fileMode);
            int storedCount = file.readInt();
            // A stored count that differs from pointCount leaves the file unread, and the items
            // hold only their coordinates.
            if (storedCount != pointCount) {
                file.close();
                return;
            }
            for (int i = 0; i < storedCount; ++i) {
                this.items.get(i).read(file);
                if (flag) break;
            }
            file.close();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    public Item2 getItem(int index) {
        try {
            // An index out of range is logged and yields null.
            return this.items.get(index);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    public int countNonEmpty() {
        boolean flag = PointLayer.interrupted;
        try {
            int count = 0;
            for (Item2 item : this.items) {
                if (item.pointCount() > 0) {
                    ++count;
                }
                if (flag) break;
            }
            return count;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return 0;
        }
    }

    public void configure(float offset, float scale, int n) {
        boolean flag = PointLayer.interrupted;
        try {
            // sampleCount is at least 10 and scale at least 2.0, so configure(0, 1, 4) yields 10
            // samples at scale 2.0.
            this.sampleCount = Math.max(n, 10);
            this.values = new float[this.sampleCount];
            this.scale = Math.max(scale, 2.0f);
            this.offset = offset;
            // 1000000 and 0 are starting bounds that min and max narrow. If no item has points,
            // firstIndex stays at 1000000 and interpolate's lookup of that index throws.
            this.firstIndex = 1000000;
            this.lastIndex = 0;
            int i = 0;
            while (i < this.items.size()) {
                Item2 item = this.items.get(i);
                try {
                    item.computeValues(this.offset, this.scale, this.sampleCount);
                    if (item.pointCount() > 0) {
                        this.firstIndex = Math.min(this.firstIndex, i);
                        this.lastIndex = Math.max(this.lastIndex, i);
                    }
                }
                catch (Exception ex) {
                    // Rethrowing sends any item's failure to the outer handler, which logs it and
                    // skips the remaining items.
                    throw ex;
                }
                ++i;
                if (flag) break;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    public float[] interpolate(int index) throws Exception {
        boolean flag = PointLayer.interrupted;
        try {
            // Indices at or beyond either end take that end item's values unchanged, with no
            // blending.
            if (index <= this.firstIndex) {
                return this.items.get(this.firstIndex).getValues();
            }
            if (index >= this.lastIndex) {
                return this.items.get(this.lastIndex).getValues();
            }
            Item2 item = this.items.get(index);
            if (item.pointCount() > 0) {
                return item.getValues();
            }
            // Both searches end because the items at firstIndex and lastIndex have points and
            // index lies strictly between them.
            int before = index - 1;
            Item2 beforeItem = this.items.get(before);
            while (beforeItem.pointCount() < 1) {
                beforeItem = this.items.get(--before);
                if (flag) break;
            }
            int after = index + 1;
            Item2 afterItem = this.items.get(after);
            while (afterItem.pointCount() < 1) {
                afterItem = this.items.get(++after);
                if (flag) break;
            }
            // Each weight falls with distance. For index 5 between pointed items 3 and 8, span is
            // 5, beforeWeight is 3/5 = 0.6 and afterWeight is 2/5 = 0.4.
            float span = after - before;
            float afterWeight = (index - before) / span;
            float beforeWeight = (after - index) / span;
            float[] beforeValues = beforeItem.getValues();
            float[] afterValues = afterItem.getValues();
            for (int i = 0; i < this.sampleCount; ++i) {
                this.values[i] = beforeWeight * beforeValues[i] + afterWeight * afterValues[i];
                if (flag) break;
            }
            return this.values;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            // Unlike the other methods here, interpolate logs a failure and also passes it on to
            // the caller.
            throw ex;
        }
    }

    // recomputes the points' values from their picks and saves the file
    public void refresh() {
        configure(this.offset, this.scale, this.sampleCount);
        save();
    }

    public void save() {
        boolean flag = PointLayer.interrupted;
        try {
            // Writes the item count, then each item's record, from the start of the file, in the
            // layout the constructor reads.
            RandomAccessFile file = new RandomAccessFile(this.filePath, fileMode);
            file.writeInt(this.items.size());
            for (int i = 0; i < this.items.size(); ++i) {
                this.items.get(i).write(file);
                if (flag) break;
            }
            file.close();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    @Override
    public boolean isVisible(int n) {
        return false;
    }

    @Override
    public int getPriority(int n) {
        return 0;
    }

    @Override
    public void paint(LinePainter painter, int n) {
        boolean flag = PointLayer.interrupted;
        try {
            Viewport axis = painter.axis;
            ViewTransform transform = painter.viewport;
            Graphics2D g2 = painter.graphics;
            g2.setColor(Color.black);
            double scaleX = transform.getScaleX();
            double offsetX = transform.getOffsetX();
            double scaleY = transform.getScaleY();
            double offsetY = transform.getOffsetY();
            for (int i = 0; i < this.items.size(); ++i) {
                Item2 item = this.items.get(i);
                item.screenX = -999999;
                // Each item sits at x = scaleX · its index + offsetX, and the computed screenX
                // stays on the item after painting.
                item.screenX = (int)(scaleX * i + offsetX);
                for (int j = 0; j < item.pointCount(); ++j) {
                    Pair point = item.getPoint(j);
                    int y = (int)(scaleY * point.value + offsetY);
                    // Each point is drawn as a 5×5 square centred on its screen position.
                    g2.fillRect(item.screenX - 2, y - 2, 5, 5);
                    if (flag) break;
                }
                if (flag) return;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    @Override
    public void writeSummary(AxisRange range, int cursorIndex) {
        // empty
    }

    @Override
    public void writeSeries(AxisRange range, AxisRange axis2, int cursorIndex) {
        // empty
    }
}
