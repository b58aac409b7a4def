// Static guard flag tested by the model builders (a plain static, default value).
public class ModelState {
	/**
	 * Holds zero until some code assigns it, as Java static ints do.
	 */
	public static int flag;
}
