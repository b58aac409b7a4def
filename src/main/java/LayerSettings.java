// The settings of a view's layer set: its type (LayerType.Basemap: the layers form a map
// shown under the data).
public class LayerSettings {
	/**
	 * Starts as Normal until setType gives another type.
	 */
	protected LayerType type = LayerType.Normal;

	public void setType(LayerType type) {
		this.type = type;
	}

	public LayerType getType() {
		return type;
	}
}
