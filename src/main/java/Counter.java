// Static counter that FlexlmVendorInfo bumps when AppContext2.traceFlag is set (a plain guard static).
public class Counter
{
    /**
     * Defaults to 0 like any static int field.
     */
    public static int count;
}
