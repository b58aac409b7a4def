// The description of one column of a data set's schema: its group, name, index and value type.
public class FieldInfo
{
    /**
     * Plain public fields with no checks; any of them may be left unset.
     */
    public String group;
    public String name;
    public int index;
    public DataType type;
}
