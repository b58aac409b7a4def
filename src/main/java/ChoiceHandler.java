// Hears how the user left a ChoicePanel: accepted or cancelled.
public interface ChoiceHandler {
	void onAccept(ChoicePanel panel);

	void onCancel(ChoicePanel panel);
}
