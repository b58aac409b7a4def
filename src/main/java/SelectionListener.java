/**
 * Listener for components that want to
 * know when they become Selected or Deselected<p>
 */
public interface SelectionListener
{
   /**
    * Notice!<p>
    * @param u Component
    * @param byOther
    */
   public void notifySelected(ListenedTextField u, boolean byOther);
   /**
    * Notice!<p>
    * @param u Component
    * @param byOther
    */
   public void notifyDeselected(ListenedTextField u, boolean byOther);
}
