/**
 * View lifecycle: open, refresh, close, query open state, and expose a change notifier.
 */
public interface ViewContainer {
  public void open();

  public void refresh();

  public boolean isOpen();

  public void close();

  public ChangeNotifier getHandler();

}
