/**
 * Receives one text message together with the MessageSource that sent it.
 */
public interface Callback {
	void onMessage(MessageSource sender, String message);
}
