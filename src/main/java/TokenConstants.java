// Status constants of the tokenizer and transform loops: success is 0 (a loop goes on while the status is success).
public class TokenConstants
{
	/**
	 * Not final. As a static int it is 0 until something assigns it.
	 */
	public static int success;
}
