// Owner of a GridRange (the type it refers back to).
public class GridView {
}
