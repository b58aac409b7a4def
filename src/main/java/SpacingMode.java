// How a chart spaces its traces across: at a uniform step.
public enum SpacingMode {
	UniformSpacing
}
