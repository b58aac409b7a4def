import java.io.File;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

// The program's file choosers; each returns the chosen path or null. The last folder
// used is kept in the preferences.
public class FileDialogs {
	/**
	 * Preferences key for the folder of the last chosen file; without it the working folder is
	 * used.
	 */
	static final String FOLDER_KEY = "dialogs.folder";

	protected static String choose(String title, FileNameExtensionFilter filter) {
		JFileChooser chooser = new JFileChooser(Prefs.get(FOLDER_KEY, System.getProperty("user.dir")));
		if (title != null)
			chooser.setDialogTitle(title);
		if (filter != null)
			chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(AppContext.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		// Stored only after approval, so a cancelled dialog leaves the remembered folder
		// unchanged.
		Prefs.put(FOLDER_KEY, file.getParent());
		return file.getPath();
	}

	// a file to write, chosen with a Save dialog titled `title`
	public static String chooseSaveFile(String title) {
		JFileChooser chooser = new JFileChooser(Prefs.get(FOLDER_KEY, System.getProperty("user.dir")));
		chooser.setDialogTitle(title);
		// A Save dialog, so the chosen file need not exist yet.
		if (chooser.showSaveDialog(AppContext.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		Prefs.put(FOLDER_KEY, file.getParent());
		return file.getPath();
	}

	public static String chooseFile(String title, FileNameExtensionFilter filter) {
		return choose(title, filter);
	}

	// an existing file, of one of the extensions if any are given
	public static String chooseOpenFile(String... extensions) {
		FileNameExtensionFilter filter = extensions.length == 0 ? null
				: new FileNameExtensionFilter(String.join(", ", extensions), extensions);
		return choose(null, filter);
	}
}
