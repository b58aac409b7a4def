/*
 * Opens a JDBC connection whose URL is a table prefix, then the database name, then a table
 * suffix, and turns auto-commit off. A failure is not returned to the caller: it prints the stack
 * trace, shows an error dialog and ends the process.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends BaseDatabase {

	private final static String[] strings;

	public DatabaseConnector(boolean createNew, String databaseName)
			throws Exception {
		try {
			// A new database uses strings[1], unless TypeUtils.createHandlerEnabled selects the
			// same prefix that an existing database uses.
			if (createNew) {
				urlPrefix = strings[1];
				if (TypeUtils.createHandlerEnabled) {
					urlPrefix = strings[2];
				}
			} else {
				urlPrefix = strings[2];
			}

			this.databaseName = databaseName;
			connectionUrl = (urlPrefix + databaseName);
			connectionUrl += strings[0];
			connection = DriverManager.getConnection(connectionUrl);
			// With auto-commit off, changes stay pending until the connection is committed.
			connection.setAutoCommit(false);
			connected = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane
					.showMessageDialog(
							null,
							strings[4],
							strings[3] + databaseName,
							JOptionPane.ERROR_MESSAGE);
			// Exits with status 1, so the constructor never completes after a failed connection.
			System.exit(1);
		}
	}

	// decodes the XOR-encoded string table
	static {
		// Runs once at class load, so the table is filled before any constructor reads it; the key
		// cycles every five characters.
		String[] s = { "V\022>F*\031\024qW9\030\024", "\007\025.@q\011\024>A2W\034)N$\037\010v", "\007\025.@q\011\024>A2W", ".\020\"M$\031Q#S.\003Q(B?\014\023-P.M", "9\031)\003/\014\005-A*\036\024l@$\030\035(\003%\002\005lA.M\036<F%\010\025b" };
		for (int n = 0; n < s.length; n++) {
			char[] d = s[n].toCharArray();
			for (int i = 0; i < d.length; i++) {
				if (i % 5 == 0) {
					d[i] = ((char) (d[i] ^ 0x6D));
				} else if (i % 5 == 1) {
					d[i] = ((char) (d[i] ^ 0x71));
				} else if (i % 5 == 2) {
					d[i] = ((char) (d[i] ^ 0x4C));
				} else if (i % 5 == 3) {
					d[i] = ((char) (d[i] ^ 0x23));
				} else {
					d[i] = ((char) (d[i] ^ 0x4B));
				}
			}
			s[n] = new String(d).intern();
		}
		strings = s;
	}
}
