/**
 * Plain item record of titles, note, count, details and a shared enabled flag.
 */
public class ItemInfo {
    public String title;
    public String subtitle;
    public String note;
    public int count;
    public ItemDetails details;
    public static boolean enabled;
}
