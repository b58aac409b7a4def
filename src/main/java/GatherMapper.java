import java.util.ArrayList;

// A chain of processing plugins (the gather mapping): a data set handed to map() goes
// through each plugin in turn, the output of one being the input of the next.
public class GatherMapper {
	protected final ArrayList<AbstractPlugin> plugins = new ArrayList<>();

	public void add(AbstractPlugin plugin) {
		plugins.add(plugin);
	}

	public void remove(int index) {
		plugins.remove(index);
	}

	public int size() {
		return plugins.size();
	}

	public AbstractPlugin get(int index) {
		return plugins.get(index);
	}

	// runs data through every plugin; the last plugin's output (the input when there is none)
	public DataSet map(DataSet data) throws Exception {
		for (AbstractPlugin plugin : plugins) {
			plugin.process(data);
			DataSet out = plugin.getOutput(0);
			// A plugin with a null output passes its own input on to the next plugin.
			if (out != null)
				data = out;
		}
		return data;
	}
}
