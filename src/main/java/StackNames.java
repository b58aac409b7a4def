// The names of the stacks a stack-options file holds (1..).
public class StackNames {

	public static String nameOf(int index) {
		// Numbered from 1, so index 1 gives "Stack 1".
		return "Stack " + index;
	}
}
