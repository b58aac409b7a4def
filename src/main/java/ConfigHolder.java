/**
 * Plain holder of a DataSet target and a shared static counter.
 */
public class ConfigHolder {
    public DataSet target;
    public static int counter = 0;
}
