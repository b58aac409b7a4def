// A log of the current profile: a text file (<name>.log in the profile folder) to which
// entries are appended, each a header line with the time and then its lines.
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class Logger2 {
	protected final String path;
	protected String header;

	public Logger2(String name) {
		// The path is fixed here, so a later profile change does not move this log.
		path = FileUtil.combine(AppContext2.getInstance().getCurrentPath(), name + ".log");
	}

	public String getPath() {
		return path;
	}

	// starts an entry
	public void setHeader(String header) {
		this.header = header;
	}

	public void addLine(String line) throws IOException {
		// Opened in append mode and closed on every call, so each line is on disk on return.
		try (PrintWriter out = new PrintWriter(new FileWriter(path, true))) {
			if (header != null)
				out.println("[" + new Date() + "] " + header);
			// The header is written only once, before the first line after setHeader.
			header = null;
			out.println("  " + line);
		}
	}

	// ends the entry with a blank line
	public void flush() throws IOException {
		addLine("");
	}
}
