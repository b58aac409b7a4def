// The program's global pick settings: the extremum in use, kept in the preferences;
// listeners hear of each change.
public class SettingsManager {
	private static SettingsManager instance;
	public boolean enabled = true;
	protected Extremum extremum;
	protected final ChangeNotifier changeNotifier = new ChangeNotifier();

	// a whole-number setting of the program (kept in the preferences)
	public int getInt(String key, int def) {
		return Prefs.get(key, def);
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized SettingsManager getInstance() {
		if (instance == null)
			instance = new SettingsManager();
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Extremum getExtremum() {
		// Read from the preferences on first use, with Peak as the default. A stored name that
		// matches no constant makes valueOf throw.
		if (extremum == null)
			extremum = Extremum.valueOf(Prefs.get("pick.extremum", Extremum.Peak.name()));
		return extremum;
	}

	public void setExtremum(Extremum extremum) {
		this.extremum = extremum;
		Prefs.put("pick.extremum", extremum.name());
		// Listeners are told only after both the field and the preferences hold the new value.
		changeNotifier.fireChange(this, extremum);
	}

	public ChangeNotifier getChangeNotifier() {
		return changeNotifier;
	}
}
