/**
 * Holds six string constants, each produced once at class load by passing a stored literal through
 * decode.
 */
public class Labels {
	public static final String stringOne;
	public static final String stringTwo;
	public static final String stringThree;
	public static final String stringFour;
	public static final String stringFive;
	public static final String stringSix;

	static {
		stringSix = decode("");
		stringOne = decode("");
		stringTwo = decode("");
		stringThree = decode("");
		stringFour = decode("");
		stringFive = decode("");
	}

	// Reverses the XOR obfuscation of the stored strings
	private static String decode(String buffer) {
		char[] chars = buffer.toCharArray();
		for (int p = 0; p < chars.length; p++) {
			// Each character is XORed with one of five values picked by its position modulo 5, so
			// positions 0, 5 and 10 share a value; running the cycle twice gives back the input.
			chars[p] = (char) (chars[p] ^ (p % 5 == 0 ? 71 : (p % 5 == 1 ? 86
					: (p % 5 == 2 ? 65 : (p % 5 == 3 ? 17 : 96)))));
		}
		// Interning makes equal results share one pooled String.
		return new String(chars).intern();
	}
}
