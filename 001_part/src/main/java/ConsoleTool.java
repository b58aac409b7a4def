// The stack of a gather: it sums the traces of the data sets added to it.
public class ConsoleTool {
}
