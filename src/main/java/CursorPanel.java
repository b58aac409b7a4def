// Owner of a CursorState (the type it refers back to).
public class CursorPanel {
}
