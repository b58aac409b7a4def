import java.util.ArrayList;

// One row of a ResultTableModel: three numbers (e.g. row, column, id) and the items counted for it.
public class ResultRow2
{
    public int first, second, third;
    /**
     * Starts empty for each row; ResultTableModel shows only its size.
     */
    public ArrayList<Object> items = new ArrayList<Object>();
}
