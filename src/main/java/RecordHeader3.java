/*
 * Holds one grid record and moves it to and from a ByteBuffer at a given offset. The record has
 * row, column and layer keys, scale, bias, weight and an array of short samples. copyFrom fills it
 * from a DataSeries2 layer, writeTo stores it and readFrom restores it. The layout is a fixed
 * 40-byte header followed by valueCount two-byte samples. The keys stay at -9999 until copyFrom or
 * readFrom sets them.
 */
import java.nio.ByteBuffer;

public class RecordHeader3
{
    // Indices
    public int rowKey = -9999;
    
    public int columnKey = -9999;
    
    // Constants
    public static final int HEADER_SIZE = 40;
    
    // Offsets
    public static final int OFFSET_ROW = 0;
    
    /**
     * The ints occupy bytes 0 to 15 and the floats bytes 16 to 27; bytes 28 to 39 of the header
     * are neither written nor read here.
     */
    public static final int OFFSET_COLUMN = 4;
    
    public static final int OFFSET_LAYER = 8;
    
    public static final int OFFSET_COUNT = 12;
    
    public static final int OFFSET_SCALE = 16;
    
    public static final int OFFSET_BIAS = 20;
    
    public static final int OFFSET_WEIGHT = 24;
    
    // Values
    public int layerKey = -9999;
    
    public int valueCount = 0;
    
    public float scale = 4;
    
    public float bias = 0;
    
    public float weight = 0;
    
    public short[] samples = null;
    
    /**
     * Constructor
     *
     * @param count of values
     */
    public RecordHeader3(int count)
    {
        try
        {
            // The array length is fixed here; copyFrom reuses the array rather than sizing it from
            // the layer.
            samples = new short[count];
        }
        catch (Exception l)
        {
            ErrorLogger.log(l);
        }
    }
    
    /**
     * Loads item stats
     *
     * @param rowKey grid row
     * @param columnKey grid column
     * @param layerKey grid layer
     * @param layer to copy
     */
    public void copyFrom(int rowKey, int columnKey, int layerKey, DataSeries2 layer)
    {
        try
        {
            this.rowKey = rowKey;
            
            this.columnKey = columnKey;
            
            this.layerKey = layerKey;
            
            scale = layer.getScale();
            
            bias = layer.getBias();
            
            valueCount = layer.getLength();
            
            // The array is cleared before readSamples, so any entries it leaves unfilled stay
            // zero; a nonzero RecordHeader2.openCount stops the clearing after the first element.
            for (int i = 0; i < samples.length; i++)
            {
                samples[i] = 0;
                
                if (RecordHeader2.openCount != 0)
                {
                    break;
                }
            }
            
            // The value returned by readSamples becomes the record weight.
            weight = layer.readSamples(samples);
        }
        catch (Exception l)
        {
            ErrorLogger.log(l);
        }
    }
    
    /**
     * Read record
     *
     * @param storage buffer
     * @param p starting offset
     */
    public void readFrom(ByteBuffer storage, int p)
    {
        // openCount is sampled once; a nonzero value stops reading after the first sample and
        // leaves samples null.
        int k = RecordHeader2.openCount;
        try
        {
            rowKey = storage.getInt(p + OFFSET_ROW);
            
            columnKey = storage.getInt(p + OFFSET_COLUMN);
            
            layerKey = storage.getInt(p + OFFSET_LAYER);
            
            valueCount = storage.getInt(p + OFFSET_COUNT);
            
            scale = storage.getFloat(p + OFFSET_SCALE);
            
            bias = storage.getFloat(p + OFFSET_BIAS);
            
            weight = storage.getFloat(p + OFFSET_WEIGHT);
            
            if (valueCount > 0)
            {
                // A new array sized by the stored count is allocated. For example, valueCount 3
                // reads shorts at p+40, p+42 and p+44, so the record spans 46 bytes.
                samples = new short[valueCount];
                
                p += HEADER_SIZE;
                
                for (int i = 0; i < valueCount; i++, p += 2)
                {
                    samples[i] = storage.getShort(p);
                    
                    if (k != 0)
                    {
                        break;
                    }
                }
                
                if (k == 0)
                {
                    return;
                }
            }
            
            // A zero or negative count also leaves samples null.
            samples = null;
        }
        catch (Exception l)
        {
            ErrorLogger.log(l);
        }
    }
    
    /**
     * Write record
     *
     * @param storage buffer
     * @param p starting offset
     */
    public void writeTo(ByteBuffer storage, int p)
    {
        int k = RecordHeader2.openCount;
        try
        {
            // Values use the buffer's current byte order, so the buffer written here and the one
            // read by readFrom must share it.
            storage.putInt(p + OFFSET_ROW, rowKey);
            
            storage.putInt(p + OFFSET_COLUMN, columnKey);
            
            storage.putInt(p + OFFSET_LAYER, layerKey);
            
            storage.putInt(p + OFFSET_COUNT, valueCount);
            
            storage.putFloat(p + OFFSET_SCALE, scale);
            
            storage.putFloat(p + OFFSET_BIAS, bias);
            
            storage.putFloat(p + OFFSET_WEIGHT, weight);
            
            // writeTo needs samples.length to be at least valueCount. Otherwise the index
            // exception is logged after the header and the earlier samples have already been
            // written.
            if (valueCount > 0)
            {
                p += HEADER_SIZE;
                
                for (int i = 0; i < valueCount; i++, p += 2)
                {
                    storage.putShort(p, samples[i]);
                    
                    if (k != 0)
                    {
                        break;
                    }
                }
            }
        }
        catch (Exception l)
        {
            ErrorLogger.log(l);
        }
    }
    
}
