/**
 * Holds the settings of one labelled region and builds its display text. The constructor fetches
 * the project id and polygon from the application context. toLabel compares the label field with
 * the key strings and appends coordinates, values and placement suffixes taken from a shared
 * string table. The static initializer fills that table before any instance exists, so the key
 * fields can read it in their initializers.
 */
public class RegionLabel
{
    public String name;
    /**
     * Keeps this default of 1 when loadSource fails before getProjectId returns.
     */
    public int sourceId = 1;
    public Polygon sourceTable;
    public LabelMode mode = LabelMode.Nothing;
    public String text = "";
    public int index = 0;
    public boolean enabled = false;
    public boolean selected = false;
    public boolean hovered = false;
    public String note = "";
    public String label = "";
    public int count = 3; // the number of periods a PeriodSelectorPanel offers

    /**
     * Eighteen entries filled by the static initializer; the key fields read indices 11 to 17, and
     * toLabel reads 0 to 10 for its format, separators, suffixes and fallback text.
     */
    private static final String[] strings;

    /**
     * These instance initializers run after the static table is complete. Each instance can
     * reassign them to change which label values toLabel recognises.
     */
    public String keyDefault = strings[13];
    public String keyLeft = strings[15];
    public String keyRight = strings[11];
    public String keyTop = strings[17];
    public String keyHorizontal = strings[12];
    public String keyFormat = strings[14];
    public String keySuffix = strings[16];

    /**
     * Passed into strings[0] when label matches keyFormat.
     */
    public String formatArg = "";
    /**
     * Picks one of the two suffix forms in the keyHorizontal branch of toLabel.
     */
    public boolean useSeparator = true;

    public double xPos = 0.0;
    public double yPos = 0.0;

    /**
     * x0 and y0 are printed by the keyTop branch, and topLocation picks that branch's placement
     * suffix.
     */
    public double x0 = 0.0;
    public double y0 = 0.0;
    public Placement topLocation = Placement.NotUsed;
    /**
     * leftValue and leftLocation serve only the keyLeft branch; rightValue and rightLocation serve
     * only the keyRight branch.
     */
    public double leftValue = 0.0;
    public Placement leftLocation = Placement.NotUsed;
    public double rightValue = 0.0;
    public Placement rightLocation = Placement.NotUsed;
    public boolean visible = false;

    // Decodes the XOR-obfuscated string table.
    static
    {
        // The first buffer fills index 0 and the default case loads the buffer for index 1. Then
        // each state n stores index n + 1 and loads the buffer for index n + 2, so all eighteen
        // slots are filled in order. State 16 stores index 17 and publishes the array.
        String[] decoded = new String[18];
        String[] slot = decoded;
        int index = 0;
        String buffer = ".,Q\025\001\032i\006\017";
        int state = -1;
        outer:
        do
        {
            int prevState = state;
            char[] chars = buffer.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] src = chars;
            // Single-char buffers go straight to the key step; longer ones start in the check
            // branch, and one char is keyed per pass until pos reaches end.
            int needsPass = len > 1 ? 1 : 0;

            while (true)
            {
                if (needsPass != 0)
                {
                    if (end > pos)
                    {
                        needsPass = 0;
                    }
                    else
                    {
                        // prevState is the state that chose this buffer, so it names the slot the
                        // finished text belongs in.
                        String piece = new String(src).intern();
                        int k = end;
                        switch (prevState)
                        {
                        case 0:
                            slot[index] = piece;
                            slot = decoded;
                            index = 2;
                            buffer = "A";
                            state = 1;
                            continue outer;
                        case 1:
                            slot[index] = piece;
                            slot = decoded;
                            index = 3;
                            buffer = "^5\003";
                            state = 2;
                            continue outer;
                        case 2:
                            slot[index] = piece;
                            slot = decoded;
                            index = 4;
                            buffer = "^!L\016\007\004&M\010\017\022";
                            state = 3;
                            continue outer;
                        case 3:
                            slot[index] = piece;
                            slot = decoded;
                            index = 5;
                            buffer = "C";
                            state = 4;
                            continue outer;
                        case 4:
                            slot[index] = piece;
                            slot = decoded;
                            index = 6;
                            buffer = "^&V\010\035\027-F";
                            state = 5;
                            continue outer;
                        case 5:
                            slot[index] = piece;
                            slot = decoded;
                            index = 7;
                            buffer = "^ M\017\007\032,";
                            state = 6;
                            continue outer;
                        case 6:
                            slot[index] = piece;
                            slot = decoded;
                            index = 8;
                            buffer = "^aPU";
                            state = 7;
                            continue outer;
                        case 7:
                            slot[index] = piece;
                            slot = decoded;
                            index = 9;
                            buffer = "C";
                            state = 8;
                            continue outer;
                        case 8:
                            slot[index] = piece;
                            slot = decoded;
                            index = 10;
                            buffer = "^0\036";
                            state = 9;
                            continue outer;
                        case 9:
                            slot[index] = piece;
                            slot = decoded;
                            index = 11;
                            buffer = "\014 D\024\032";
                            state = 10;
                            continue outer;
                        case 10:
                            slot[index] = piece;
                            slot = decoded;
                            index = 12;
                            buffer = "\026&Q\025\024\021'W\035\002";
                            state = 11;
                            continue outer;
                        case 11:
                            slot[index] = piece;
                            slot = decoded;
                            index = 13;
                            buffer = "\032,E\035\033\022=";
                            state = 12;
                            continue outer;
                        case 12:
                            slot[index] = piece;
                            slot = decoded;
                            index = 14;
                            buffer = "\030&Q\021\017\012";
                            state = 13;
                            continue outer;
                        case 13:
                            slot[index] = piece;
                            slot = decoded;
                            index = 15;
                            buffer = "\022,E\010";
                            state = 14;
                            continue outer;
                        case 14:
                            slot[index] = piece;
                            slot = decoded;
                            index = 16;
                            buffer = "\015<E\032\007\006";
                            state = 15;
                            continue outer;
                        case 15:
                            slot[index] = piece;
                            slot = decoded;
                            index = 17;
                            buffer = "\012&S";
                            state = 16;
                            continue outer;
                        case 16:
                            slot[index] = piece;
                            strings = decoded;
                            break outer;
                        default:
                            slot[index] = piece;
                            slot = decoded;
                            index = 1;
                            buffer = "^1\036";
                            state = 0;
                            continue outer;
                        }
                    }
                }
                else
                {
                    char[] work = src;
                    int k = pos;
                    for (;;)
                    {
                        char ch = work[k];
                        int key;
                        // The key cycle restarts every five chars, chosen by the char's position.
                        switch (pos % 5)
                        {
                        case 0:
                            key = 126;
                            break;
                        case 1:
                            key = 73;
                            break;
                        case 2:
                            key = 35;
                            break;
                        case 3:
                            key = 124;
                            break;
                        default:
                            key = 110;
                            break;
                        }
                        work[k] = (char) (ch ^ key);
                        pos++;
                        // end holds the buffer length, which is nonzero, so this loop keys exactly
                        // one char before returning to the check branch.
                        if ((end = end) != 0) break;
                        work = src;
                        k = end;
                    }
                    needsPass = 1;
                }
            }
        } while (true);
    }

    /**
     * loadSource handles its own failures, so construction still yields an instance, keeping
     * default sourceId and null sourceTable for any lookup that did not finish.
     */
    public RegionLabel()
    {
        try
        {
            loadSource();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Can be called again to refresh from the current context. If getPolygon throws after
     * getProjectId succeeded, sourceId is updated while sourceTable keeps its previous value.
     */
    public void loadSource()
    {
        try
        {
            AppContext2 appContext = AppContext2.getInstance();
            sourceId = appContext.getProjectId();
            sourceTable = appContext.getPolygon();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Every test compares the label field itself, not the text built so far, so appended pieces
     * never change which branches run; matching ignores case. If label is null or any step throws,
     * the error is logged and strings[2] is returned.
     */
    public String toLabel()
    {
        try
        {
            String label = this.label;
            // A format match replaces the starting text entirely; all later branches only append
            // to it.
            if (this.label.equalsIgnoreCase(keyFormat))
            {
                label = String.format(strings[0], formatArg);
            }
            if (this.label.equalsIgnoreCase(keySuffix))
            {
                label = label + strings[8];
            }
            try
            {
                if (this.label.equalsIgnoreCase(keyHorizontal))
                {
                    // With the separator, strings[3] is appended and strings[4] follows only while
                    // Flags2.state is nonzero; without it, strings[4] alone is appended.
                    if (useSeparator)
                    {
                        label = label + strings[3];
                        if (Flags2.state != 0)
                        {
                            label = label + strings[4];
                        }
                    }
                    else
                    {
                        label = label + strings[4];
                    }
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            if (this.label.equalsIgnoreCase(keyTop))
            {
                // Uses Double.toString, so 2 prints as 2.0 and very large or very small values
                // switch to exponent form.
                label = label + strings[1] + Double.toString(x0) + strings[10] + Double.toString(y0);
                // Inside appends strings[7] and Outside appends strings[6]; any other placement,
                // such as the NotUsed default, adds nothing.
                if (topLocation == Placement.Inside)
                {
                    label = label + strings[7];
                }
                if (topLocation == Placement.Outside)
                {
                    label = label + strings[6];
                }
            }
            if (this.label.equalsIgnoreCase(keyRight))
            {
                // Same pattern as the top branch, but with a single value.
                label = label + strings[5] + Double.toString(rightValue);
                if (rightLocation == Placement.Inside)
                {
                    label = label + strings[7];
                }
                if (rightLocation == Placement.Outside)
                {
                    label = label + strings[6];
                }
            }
            if (this.label.equalsIgnoreCase(keyLeft))
            {
                // Differs from the right branch only in its prefix strings[9] and in reading
                // leftValue and leftLocation.
                label = label + strings[9] + Double.toString(leftValue);
                if (leftLocation == Placement.Inside)
                {
                    label = label + strings[7];
                }
                if (leftLocation == Placement.Outside)
                {
                    label = label + strings[6];
                }
            }
            return label;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return strings[2];
        }
    }
}
