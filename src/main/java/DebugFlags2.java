// Owner of ColoredItem targets (the type they refer back to).
public class DebugFlags2 {
}
