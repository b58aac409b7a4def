// Formats durations for the progress display.
public class TimeFormat {

	// seconds as h:mm:ss, or m:ss under an hour
	public static String formatSeconds(int seconds) {
		// Negative input is clamped, so it prints "0:00". 3725 prints "1:02:05".
		if (seconds < 0)
			seconds = 0;
		int h = seconds / 3600;
		int m = (seconds / 60) % 60;
		int s = seconds % 60;
		if (h > 0)
			return String.format("%d:%02d:%02d", h, m, s);
		return String.format("%d:%02d", m, s);
	}
}
