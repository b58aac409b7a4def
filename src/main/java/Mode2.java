// The kinds of output a ValidatedInputPanel names; each kind has its folder in the current profile.
public enum Mode2 {
	Statics, AVO, Velocity, Geometry
}
