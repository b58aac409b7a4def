// Guard static that PointList's lookup loop tests (a plain static, default 0).
public class GridState
{
    /**
     * Shared by all users of the class; it reads 0 until something assigns it.
     */
    public static int flag;
}
