/*
 * Holds one keyboard binding, owned by a SettingsManager: a key code, display text and three modes
 * (primary, alt and ctrl). The constructor first fills in defaults and then overwrites them from
 * its arguments. When no text is given, it takes the AWT key name, and it replaces the text for
 * four particular codes.
 */
import java.awt.event.KeyEvent;

public class KeyBinding
{
    public int keyCode;
    public String keyText;
    public KeyMode primaryMode, altMode,ctrlMode;

    final SettingsManager owner;
    
    public KeyBinding(SettingsManager owner, int code, String text, KeyMode primary, KeyMode alt, KeyMode ctrl) 
    { 
        this.owner = owner;
        // These defaults remain for any field not yet reassigned if a later step throws, because
        // the outer catch only logs the exception.
        this.keyCode  = 48; this.keyText = ""; 
        this.primaryMode = KeyMode.Off; this.altMode = KeyMode.Off; this.ctrlMode = KeyMode.Off;
        try 
        {
            keyCode = code;
            keyText = text;
            if (keyText == null)
            {
                // A null text falls back to KeyEvent.getKeyText, and the code checks below still
                // override that result.
                keyText = KeyEvent.getKeyText(code);
            }
            
            try
            {
            // For codes 44 and 46 the text comes from the class's string table; for 59 and 47 it
            // is set to an empty string. Any exception in these blocks is rethrown to the outer
            // handler.
            if (code == 44) keyText = strings[ 0];
            }
             catch(Exception ex)
            {
                throw ex;
            }
             
            try
            {
            if (code == 46) keyText = strings[ 1];
             }
             catch(Exception ex)
            {
                throw ex;
            }
             
            try
            {
            if (code == 59) keyText = "";
             }
             catch(Exception ex)
            {
                throw ex;
            }
             
            try
            {
            if (code == 47) keyText = "";
            }
             catch(Exception ex)
            {
                throw ex;
            }
            
            // The modes are assigned last, so a failure at any earlier step leaves all three at
            // Off.
            primaryMode = primary; altMode = alt; ctrlMode = ctrl;
        } catch(Exception ex) { ErrorLogger.log(ex); }

    }
    
    private static final String[] strings;
    static
    {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            strings[i] = decode(encoded[i]);
        }
    }

    // Strings are stored XOR-ed with a five-step rolling key.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 89; break;
                case 1: key = 105; break;
                case 2: key = 112; break;
                case 3: key = 59; break;
                default: key = 67; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
