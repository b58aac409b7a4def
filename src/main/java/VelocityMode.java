// How a VelocityPanel fills its grid: the moveout at the velocity alone, or with the
// calibration's curve added.
public enum VelocityMode {
	/**
	 * Calibrated calls timeAt with the extra true argument, and Velocity calls the form without
	 * it.
	 */
	Velocity, Calibrated
}
