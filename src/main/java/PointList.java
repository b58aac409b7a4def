/**
 * Stores up to capacity points as parallel x, y and value arrays in insertion order. capacity
 * starts at 0, and only clear allocates the arrays, so capacity must be set and clear called
 * before add keeps anything. add silently drops points once count reaches capacity. findValue
 * scans linearly and stores the value of the first matching coordinate in lastValue; with
 * duplicate coordinates the earliest one wins. width and height are only stored.
 */
public class PointList
{
    public int width;
    public int height;

    public int capacity = 0;

    public int[] xs;
    public int[] ys;
    public float[] values;

    public int count = 0;

    public float lastValue;

    public PointList( int width , int height )
    {
        this.width = width;
        this.height = height;
    }

    public void clear()
    {
        count = 0;

        xs = new int[capacity];
        ys = new int[capacity];

        values = new float[capacity];
    }

    public boolean findValue(int x , int y)
    {
        int let =  GridState.flag;

        for( int n = 0; n < count; n++ )
        {
            if( x == xs[n] && y == ys[n] )
            {
                lastValue = values[n];
                return true;
            }

            if(let != 0) break;
        }

        return false;
    }

    public void add( int x , int y , float value )
    {
        try {

            if(count >= capacity) return;

            xs[count] = x;
            this.ys[count] = y;
            this.values[count] = value;

            count++;

        } catch(Exception e){
            ErrorLogger.log(e);
        }
    }
}
