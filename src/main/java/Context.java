// Owner of CoordinateBuffers scratch arrays (the type they refer back to).
public class Context {
}
