/**
 * String constants decoded once when the class loads
 */
public class StringConstants
{


   public static final String valueR;
   public static final String valueL;
   public static final String valueQ;
   public static final String valueE;
   public static final String valueK;
   public static final String valueB;
   public static final String valueM;
   public static final String valueO;
   public static final String valueN;
   public static final String valueJ;
   public static final String valueA;
   public static final String valueI;
   public static final String valueG;
   public static final String valueP;
   public static final String valueS;
   public static final String valueF;
   public static final String valueC;
   public static final String valueD;
   public static final String valueH;

   static {
      // Assigned in a different order than declared; Java requires each static final field to be
      // assigned exactly once here before the class finishes loading.
      valueH = decode("");
      valueR = decode("");
      valueL = decode("");
      valueQ = decode("");
      valueE = decode("");
      valueK = decode("");
      valueB = decode("");
      valueM = decode("");
      valueO = decode("");
      valueN = decode("");
      valueJ = decode("");
      valueA = decode("");
      valueI = decode("");
      valueG = decode("");
      valueP = decode("");
      valueS = decode("");
      valueF = decode("");
      valueC = decode("");
      valueD = decode("");
   }

   /**
    * XORs each character with a key that repeats every five
    * characters; the first character is always processed
    */
   private static String decode(String encoded) {
      // toCharArray returns a new array, so the XOR below changes only this copy and never the
      // argument string.
      char[] chars = encoded.toCharArray();
      int i = 0;
      do {
         int key;
         // The position modulo 5 picks one of five keys, so index 7 gives 7 % 5 = 2 and uses the
         // same key as index 2.
         switch (i % 5) {
            case 0:
               key = 14;
               break;
            case 1:
               key = 56;
               break;
            case 2:
               key = 80;
               break;
            case 3:
               key = 12;
               break;
            default:
               key = 57;
               break;
         }
         // XOR with the same key is its own inverse, so running this routine on its output gives
         // the input back.
         chars[i] = (char) (chars[i] ^ key);
         i++;
      } while (i < chars.length);
      // intern returns the pooled instance, so equal constants share one String object.
      return new String(chars).intern();
   }
}
