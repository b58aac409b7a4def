// Converts big-endian IBM System/360 single-precision floats (the SEG-Y sample format 1)
// to Java floats.
public class ByteFloatConverter {

	public static void toFloats(byte[] bytes, float[] values) {
		// Conversion stops at whichever ends first, values or whole 4-byte groups. A trailing
		// partial group is ignored.
		for (int i = 0; i < values.length && 4 * i + 3 < bytes.length; i++) {
			int b0 = bytes[4 * i] & 0xff;
			int fraction = ((bytes[4 * i + 1] & 0xff) << 16) | ((bytes[4 * i + 2] & 0xff) << 8) | (bytes[4 * i + 3] & 0xff);
			// Example: bytes 41 10 00 00 (hex) give exponent 0x41 − 64 = 1 and fraction
			// 0x100000/2^24 = 1/16, so 1/16 × 16 = 1.0.
			double value = fraction / 16777216.0 * Math.pow(16.0, (b0 & 0x7f) - 64);
			values[i] = (float) ((b0 & 0x80) != 0 ? -value : value);
		}
	}
}
