// The kind of velocity model a model setup builds; `active` is a guard static the map panels
// test (plain static, default value).
public enum Flags3 {
	/**
	 * The order of the constants fixes their ordinal values.
	 */
	Layered, Eikonal3D, FWI3D;

	public static boolean active;
}
