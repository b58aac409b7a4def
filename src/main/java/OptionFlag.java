// How a header field's scalar applies: none, a coordinate scalar (SEG-Y style: negative
// divides, positive multiplies) or always a divisor.
public enum OptionFlag {
	None("none"), CoordScalar("coordinate scalar"), FactorDivide("divide by factor");

	/**
	 * The text shown for the flag; the constructor sets it once.
	 */
	public final String Description;

	OptionFlag(String description) {
		Description = description;
	}
}
