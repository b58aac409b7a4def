/**
 * Callback contract that receives a Document3, an index and an enabled flag.
 */
public interface ActionHandler2
{
  void onEvent(Document3 doc, int index, boolean enabled);
}
