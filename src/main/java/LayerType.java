// The direction of a view axis (Normal, Inverted) and the basemap layer setting.
public enum LayerType {
	/**
	 * Reordering changes the ordinals. LayerSourcePanel sets Basemap on its view.
	 */
	Normal, Inverted, Basemap
}
