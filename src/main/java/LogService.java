// Hands out the entries of the profile's log (the file "profile.log").
public class LogService {
	/**
	 * Each call makes a new Logger2, pointing at the current profile folder.
	 */
	public Logger2 createLog() {
		return new Logger2("profile");
	}
}
