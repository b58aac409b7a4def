// The kind of a catalog entry: a free entry or a base entry.
public enum ChoiceType {
	Free, Base
}
