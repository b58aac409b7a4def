/**
 * Record of display flags, a size, an order and two DataType fields, all set to fixed defaults
 * when constructed. The two text fields take strings from a static table that is built once when
 * the class loads. Construction can also bump a shared counter.
 */
public class ConfigRecord
{
  public String title;
  
  public String label;
  
  public int size;
  
  public DataType valueType;
  
  public boolean visible;
  
  public boolean enabled;
  
  public boolean editable;
  
  public boolean selected;
  
  public int order;
  
  public DataType style;
  
  public boolean locked;
  
  public boolean hidden;
  
  public static int instanceCount;
  private static final String[] keys;
  
  static 
  {
    String[] encoded = { "a\015yX\022", "g\036|@\026e\025" };
    keys = new String[encoded.length];
    // Each encoded entry is rebuilt into the slot with the same index, so keys[n] always comes
    // from encoded[n].
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      // each character is XOR-ed with a repeating five-value mask
      do
      {
        int mask;
        switch (i % 5)
        {
        case 0: 
          mask = 23;
          break;
        case 1: 
          mask = 108;
          break;
        case 2: 
          mask = 21;
          break;
        case 3: 
          mask = 45;
          break;
        default: 
          mask = 119;
          break;
        }
        chars[i] = ((char)(chars[i] ^ mask));
        i++;
      } while (i < chars.length);
      keys[n] = new String(chars).intern();
    }
  }
  
  public ConfigRecord()
  {
    // instanceCount is read once at entry; if it is nonzero, building a record also increments
    // AppContext2.counter.
    int localObject1 = instanceCount;
    this.title = keys[1];
    this.label = keys[0];
    this.size = 73;
    this.valueType = DataType.Int;
    this.visible = false;
    this.enabled = false;
    this.editable = false;
    this.selected = false;
    this.style = DataType.Int;
    this.locked = false;
    this.hidden = false;
    if (localObject1 != 0) {
      AppContext2.counter += 1;
    }
  }
}
