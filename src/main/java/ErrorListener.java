public interface ErrorListener
{
    public void onError(Exception ex);
}
