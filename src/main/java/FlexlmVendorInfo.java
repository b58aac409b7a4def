/*
 * Supplies the vendor data a FlexLM license check asks for: a vendor name, public keys chosen by
 * key type, seed and key arrays, and a default strength. Its text values are decoded once into a
 * static array when the class loads. getVendorName and getPublicKey both read from that array, and
 * class initialization fills it before any instance method can run.
 */
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class FlexlmVendorInfo extends VendorInfo implements FlexlmConstants {

    // Strings are stored XOR-encoded and decoded when the class is loaded.
    private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

    /**
     * Cycles through five keys by character position; XOR is its own inverse, so the same routine
     * also encodes. For example, the character at index 7 uses 7 % 5 = 2, which is key 66. The
     * result is interned, so equal decoded strings share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FlexlmVendorInfo() throws FlexlmException {
        super();
    }


    public String getVendorName() {
        return strings[0];
    }


    /**
     * Returns null for any key type other than 2, 3 or 4. Each of those three pairs the vendor
     * name with a different entry of the decoded array.
     */
    public PublicKey getPublicKey(int keytype) {
        PublicKey pk = null;

        switch (keytype) {
            case 3:
                pk = new FlexlmPublicKey(getVendorName(), strings[1]);
                break;
            case 4:
                pk = new FlexlmPublicKey(getVendorName(), strings[2]);
                break;
            case 2:
                pk = new FlexlmPublicKey(getVendorName(), strings[3]);
                break;
        }

        return pk;
    }


    public int[] getEncryptionSeeds() {
        int[] seed1 = new int[2];
        seed1[0] = 0x00000000;
        seed1[1] = 0x00000000;
        return seed1;
    }


    public int[] getVendorKeys() {
        int count = Counter.count;
        if (AppContext2.traceFlag != 0) {
            count++;
            Counter.count = count;
        }
        return new int[]{};
    }


    public int[] getCroKeys() {
        int[] cro_keys = new int[2];
        cro_keys[0] = 0x00000000;
        cro_keys[1] = 0x00000000;
        return cro_keys;
    }


    public int getDefaultStrength() {
        return 3;
    }
}
