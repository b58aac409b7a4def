/**
 * Holds a label, an index and a DataType owner for its ExportDialog3 parent.
 */
public class Slot {
    final ExportDialog3 parent;
    public String label;
    public int index;
    public DataType owner;

    protected Slot(ExportDialog3 parent) {
        this.parent = parent;
    }
}
