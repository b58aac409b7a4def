import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

// The program's error log: every caught exception is printed to standard error
// and appended to error.log in the user's home folder.
public class ErrorLogger {

	public static boolean flag;

	public static boolean trackInstances;

	public static boolean toggled;

	public static boolean reported;

	public static int count;

	// the last logged error (the error-details table shows it)
	public static Throwable last;

	/**
	 * Synchronized so count and last change together per error. A failed write to the log file is
	 * ignored.
	 */
	public static synchronized void log(Throwable e) {
		count++;
		last = e;
		e.printStackTrace();
		// true opens the file for appending. Each entry is a date line followed by the stack
		// trace.
		try (PrintWriter out = new PrintWriter(new FileWriter(System.getProperty("user.home") + "/error.log", true))) {
			out.println(new Date());
			e.printStackTrace(out);
		} catch (Exception ignored) {
		}
	}
}
