/**
 * Callback interface: onEntry receives a text string and a RepositoryEvent.
 */
public interface EntryListener
{
	void onEntry( String text, RepositoryEvent table);
} // interface
