/*
 * Creates an RSA key pair at construction and applies plain modular exponentiation for encrypt and
 * decrypt. The constructor draws two random probable primes of half the clamped size, multiplies
 * them into the modulus, walks odd public exponents upward from 3 until one is coprime with phi,
 * and takes the private exponent as its inverse modulo phi. It prints the public exponent and
 * modulus with labels from its string table. A failure is only logged and can leave fields null,
 * after which encrypt and decrypt throw NullPointerException.
 */
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Textbook RSA key pair.
 */
public class RsaKeys {

    protected BigInteger modulus;         // n = p * q
    protected BigInteger privateExponent; // d
    protected BigInteger publicExponent;  // e

    /**
     * Labels printed by the constructor, filled once at class load.
     */
    private static final String[] strings;

    // Each character is XOR-ed with a repeating five-value key.
    static {
        String[] encoded = { "", "", "Tn\033G)lrE\022", "It\035^,z!\032J5vo\032\\1#!", "" };

        strings = new String[encoded.length];

        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();

            for (int p = 0; p < chars.length; p++) {
                int mask;

                switch (p % 5) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    default:
                        mask = 69;
                        break;
                }

                chars[p] = (char) (chars[p] ^ mask);
            }

            strings[n] = new String(chars).intern();
        }
    }

    /**
     * Generates a fresh RSA key pair; the modulus size is clamped to 32..2048 bits.
     */
    public RsaKeys(int bits) {
        boolean stopEarly = RuntimeFlags.loopBreak;
        try {
            // For example, 16 becomes 32, 4096 becomes 2048, and 1024 is kept.
            int modulusBits = Math.min(2048, Math.max(32, bits));

            SecureRandom random = new SecureRandom();
            // Each prime has exactly modulusBits/2 bits, so the modulus has that size or one bit
            // less; an odd size such as 33 gives two 16-bit primes.
            BigInteger p = new BigInteger(modulusBits / 2, 100, random);
            BigInteger q = new BigInteger(modulusBits / 2, 100, random);
            modulus = p.multiply(q);

            BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));

            // Step the public exponent until it is coprime with phi.
            publicExponent = new BigInteger("3");
            // phi is even, so only odd candidates are tried: if 3 divides phi the loop moves to 5,
            // then 7.
            while (phi.gcd(publicExponent).intValue() > 1) {
                publicExponent = publicExponent.add(new BigInteger("2"));
                if (stopEarly) {
                    break;
                }
            }

            // Gives d with e·d ≡ 1 modulo phi.
            privateExponent = publicExponent.modInverse(phi);

            System.out.println(strings[3] + publicExponent.toString());
            System.out.println(strings[2] + modulus.toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** c = m^e mod n */
    public BigInteger encrypt(BigInteger message) {
        // Only a message smaller than the modulus comes back unchanged from decrypt; larger values
        // are reduced modulo n.
        return message.modPow(publicExponent, modulus);
    }

    /** m = c^d mod n */
    public BigInteger decrypt(BigInteger cipher) {
        return cipher.modPow(privateExponent, modulus);
    }
}
