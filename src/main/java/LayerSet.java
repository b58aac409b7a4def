// A layered velocity model set up by ModelSetupDialog: a square of sizeKm km turned by angle
// (radians) around the middle of the project grid, whose layers come from a map's layer file
// (its input). On a map view it shows as its outline.
public class LayerSet extends Polygon {
	protected double angle, sizeKm;
	protected Flags2 input;
	protected String name;

	/**
	 * The grid is built with 1000 passed alongside sizeKm.
	 */
	public LayerSet(double angle, double sizeKm) {
		this.angle = angle;
		this.sizeKm = sizeKm;
		// The outline is built once from the constructor's size and angle. Changing angle or
		// sizeKm later does not move it.
		Polygon outline = FwiModel.outline(FwiModel.modelGrid(sizeKm, 1000), angle);
		xs = outline.xs;
		ys = outline.ys;
	}

	public void setInput(Flags2 input) {
		this.input = input;
	}

	public Flags2 getInput() {
		return input;
	}

	// the number of layers the input gives (0 without input)
	public int getLayerCount() {
		return input == null ? 0 : input.getPeriodCount();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
