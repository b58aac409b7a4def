// The working modes the user picks in ModeDialog; the session (AppContext2) holds the current one.
public enum ChoiceKind {
	Standard("Standard"), Extended("Extended"), Expert("Expert");

	public final String Description;

	ChoiceKind(String description) {
		this.Description = description;
	}
}
