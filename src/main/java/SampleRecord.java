////////////////////////////////////////////////////////////
public class SampleRecord   {

    public String name;

    public int kind;

    /**
     * startIndex and endIndex are kept as given; nothing here checks their order.
     */
    public int startIndex;

    public int endIndex;

    public double minValue;
    public double maxValue;

}
