import java.util.ArrayList;
import java.util.List;

// The program's processing plugins, one instance of each, in menu order. A plugin chain
// (FilterChainSource) finds its stages here by name.
public class PluginRegistry {

	// the plugin classes; a class that cannot be made is left out of the list (and logged)
	protected static final String[] CLASSES = { "SampleScanner", "ChunkedFileLoader", "SweepExperiment",
			"PreferenceItem", "AveragingPanel", "BandGainPanel", "ChartStep", "ExtremaSettingsPanel", "GammaFilter",
			"HvaParamsPanel", "ParameterPanel", "PositionOptimizer", "SeriesPlot", "SettingsGainPlugin",
			"SettingsPanel2", "SettingsPanel3", "SignalPanel", "SliderPanel", "SpectrumSmoothingEffect" };

	/**
	 * Built on the first call and then reused, so each plugin exists once and keeps its state
	 * between runs.
	 */
	private static List<AbstractPlugin> plugins;

	/**
	 * synchronized so that callers arriving at the same moment on the first call still build only
	 * one list.
	 */
	public static synchronized List<AbstractPlugin> getPlugins() {
		if (plugins == null) {
			plugins = new ArrayList<AbstractPlugin>();
			for (String name : CLASSES) {
				try {
					// The names are unqualified, so each class must sit in the default package and
					// have a no-argument constructor. Catching Throwable also skips classes that
					// fail to link.
					plugins.add((AbstractPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
				} catch (Throwable e) {
					ErrorLogger.log(e);
				}
			}
		}
		return plugins;
	}

	// the plugin of that name (getName()), or null
	public static AbstractPlugin find(String name) {
		// Names are compared exactly. If two plugins share a name, the earlier one in CLASSES is
		// returned.
		for (AbstractPlugin p : getPlugins())
			if (p.getName().equals(name))
				return p;
		return null;
	}
}
