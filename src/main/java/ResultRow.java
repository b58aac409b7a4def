// One row of a ResultsTableModel: a label and five non-negative counts.
public class ResultRow
{
    public static int breakFlag; // guard static (GridBuilder2)

    public String label;
    /**
     * Nothing here keeps them non-negative; ResultsTableModel.setValueAt clamps edits at zero.
     */
    public int first, second, third, fourth, fifth;

    public ResultRow(String label)
    {
        this.label = label;
    }
}
