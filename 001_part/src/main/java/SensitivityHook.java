// Maps the working modes (ChoiceKind) to and from their position in the mode selector.
public class SensitivityHook {

	public static int indexOf(ChoiceKind kind) {
		return kind.ordinal();
	}

	public static ChoiceKind fromIndex(int index) {
		return ChoiceKind.values()[index];
	}
}
