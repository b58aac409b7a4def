public interface EntryListener
{
	void onEntry( String text, EntryTable table);
} // interface
