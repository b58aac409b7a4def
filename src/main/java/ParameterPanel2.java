// The kind of a parameter item (ItemDescriptor.kind); `counter` is a guard static the
// criteria panels test (plain static, default value).
public class ParameterPanel2 {
	public static int counter;
}
