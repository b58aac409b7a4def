public class Slot {
    final ExportDialog parent;
    public String label;
    public int index;
    public DataType owner;

    protected Slot(ExportDialog parent) {
        this.parent = parent;
    }
}
