// What a region label shows: nothing, its name, or its value.
public enum LabelMode
{
	/**
	 * Declaration order fixes the ordinals, so reordering changes ordinal-based values.
	 */
	Nothing, Name, Value
}
