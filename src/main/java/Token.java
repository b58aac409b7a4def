/**
 * Record tied to one EntryGroup. A new token starts disabled, with type DataType.Int and fixed
 * initial strings for value and suffix.
 */
public class Token {

    final EntryGroup group;

    public DataType type;

    public String value;

    public String suffix;

    public String name;

    public String label;

    public int line;

    public int column;

    public int offset;

    public int size;

    public int depth;

    public int priority;

    public boolean enabled;

    public Token(EntryGroup group) {

        super();

        int mode = ControlFlags.mode;

        this.group = group;

        this.enabled = false;

        this.value = text;

        this.suffix = "";

        this.type = DataType.Int;

        // When ControlFlags.mode is nonzero, each construction flips the shared
        // ErrorLogger.toggled flag, so its state depends on how many tokens were built.
        if (mode != 0) {

            ErrorLogger.toggled = !ErrorLogger.toggled;

        }

    }

    private static final String text = "";
}
