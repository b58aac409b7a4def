import javax.swing.JComponent;

// The base of the processing plugins. The program lists them by name (PluginRegistry),
// shows their settings panel, then hands them a data set through process(DataSet) and reads
// the result back through getOutput(int). A source plugin (alwaysRun) makes its own data:
// open(), then loadNext() until it returns false, reading getCurrentData() after each step.
// valid/errorMessage tell the caller how the last run went; notifyChange tells the listeners
// that a setting changed.
public abstract class AbstractPlugin {

	// shown in the plugin list: title, category and a one-line description
	public String title, category, description;

	// the name of the plugin that has to run before this one (or null)
	public String priorPlugin;

	/**
	 * Subclasses set these flags. alwaysRun marks a source plugin, which the caller drives through
	 * open() and loadNext() instead of process().
	 */
	public boolean enabled, visible, hasSettings, selectedByDefault, alwaysRun, modal, resizable;

	/**
	 * Starts true. A failed run sets it false and leaves the reason in errorMessage.
	 */
	public boolean valid = true;

	public String errorMessage;

	protected final ChangeNotifier notifier = new ChangeNotifier();

	// the plugin's unique name (the registry finds plugins by it)
	public String getName() {
		// The title is also the name, so changing the title changes how the registry finds the
		// plugin.
		return title;
	}

	// stores the settings panel's values in the preferences
	public void saveSettings() {
	}

	public boolean hasSettingsPanel() {
		return hasSettings;
	}

	public JComponent getSettingsPanel() throws Exception {
		// No panel by default. A plugin that sets hasSettings overrides this.
		return null;
	}

	protected void process(DataSet data) throws Exception {
	}

	public DataSet getOutput(int index) throws Exception {
		return null;
	}

	// the chain (FilterChainSource) this plugin runs in, set when the chain starts
	public PluginContext context;

	// true when the plugin's settings allow it to run
	public boolean isReady() {
		return true;
	}

	// called on each stage of a chain when the chain starts, before the first data set
	public void start() {
	}

	// source plugins: true if there is anything to read
	public boolean open() {
		// Defaults to false, so for a plugin that is not a source the read loop never starts.
		return false;
	}

	// source plugins: reads the next batch into getCurrentData(); false when done
	public boolean loadNext() {
		return false;
	}

	public DataSet getCurrentData() {
		return null;
	}

	// percent done of a source plugin's reading
	public double getProgress() {
		return 0.0;
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}

	public void notifyChange(Object source, String code) {
		// Listeners registered on getNotifier() receive the source and the change code.
		notifier.fireChange(source, code);
	}
}
