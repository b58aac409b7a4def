/**
 * Callback interface for reporting progress: a ratio, title, hint, status text and caption, plus
 * refresh for whatever displays them.
 */
public interface StatusSink {

	public void setRatio(double ratio);

	// ------------------------------------------------------------------------

	public void setTitle(String title);

	// ------------------------------------------------------------------------

	public void setHint(String hint);

	// ------------------------------------------------------------------------

	public void setStatus(String status);

	// ------------------------------------------------------------------------

	public void setCaption(String caption);

	// ------------------------------------------------------------------------

	public void refresh();
}
