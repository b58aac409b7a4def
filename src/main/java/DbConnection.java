/*
 * Builds a JDBC URL from one of two prefixes, the database name and a suffix, then opens the
 * connection with auto-commit off. Any failure shows an error dialog and ends the process.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DbConnection extends BaseDatabase {

	/**
	 * Indices 2 and 3 are the two URL prefixes, 4 is the URL suffix, and 0 and 1 are the error
	 * dialog's title and message.
	 */
	private static final String[] STRINGS = { decode("d#j\001-Sbk\037'Ib`\0166F e\034'\007"), decode("s*aO&F6e\015#T'$\014-R.`O,H6$\015'\007-t\012,B&*"), decode("M&f\014xC'v\015;\035/a\002-U;>"), decode("M&f\014xC'v\015;\035"), decode("\034!v\012#S'9\0330R'") };

	// decodes the XOR-masked string constants
	private static String decode(String text) {
		// Each char is XORed with a key chosen by its position modulo 5, and intern returns the
		// shared instance.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 4;
				break;
			case 3:
				key = 111;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public DbConnection(boolean useAlternateUrl, String databaseName) throws Exception {
		try {
			if (useAlternateUrl) {
				urlPrefix = STRINGS[2];
			} else {
				urlPrefix = STRINGS[3];
			}
			// open a connection
			this.databaseName = databaseName;
			url = urlPrefix + databaseName;
			url += STRINGS[4];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, changes take effect only when this connection commits.
			connection.setAutoCommit(false);
			connected = true;
		} catch (Exception e) {
			e.printStackTrace();
			String title = STRINGS[0] + databaseName;
			String msg = STRINGS[1];
			JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
			// Exits with status 1, so a failed connection never yields a half-built object.
			System.exit(1);
		}
	}
}
