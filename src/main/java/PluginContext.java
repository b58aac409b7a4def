// What the stages of one plugin chain run (FilterChainSource) share: whether the chain is running.
public class PluginContext {
	/**
	 * Not volatile, so a stage on another thread may see a change late.
	 */
	public boolean active;
}
