/*
 * Collects Entry records built from three strings, and logs rather than throws any failure while
 * building or adding one.
 */
import java.util.ArrayList;

public class EntryList{
	public ArrayList<Entry> entries = new ArrayList<Entry>();

	public void addEntry(String omega, String gauss, String charges){
		try{
			Entry entry = new Entry();
			entry.omega = omega;
			entry.charges = charges;
			entry.gauss = gauss;
			entries.add(entry);
		}catch(Exception e){
			ErrorLogger.log(e);
		}
	}

}
