import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

// File and folder helpers over plain paths.
public class FileUtil {

	public static String combine(String folder, String name) {
		return new File(folder, name).getPath();
	}

	// the folder `name` inside `folder`, made if it is missing
	public static String resolveFolder(String folder, String name) {
		String path = combine(folder, name);
		ensureDirectory(path);
		return path;
	}

	// copies the file `from` to `to`, replacing it
	public static void copyFile(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void ensureDirectory(String path) {
		// mkdirs also makes missing parents; its result is ignored, so a failure gives no sign.
		new File(path).mkdirs();
	}

	// makes the folder `name` in `folder`; its path, or null if it stood already
	public static String createEntry(String folder, String name) {
		File f = new File(folder, name);
		// Also null when mkdirs fails, so a non-null path means this call made the folder.
		if (f.exists() || !f.mkdirs())
			return null;
		return f.getPath();
	}

	public static boolean exists(String path) {
		// A null path gives false instead of throwing.
		return path != null && new File(path).exists();
	}

	public static boolean isFile(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean folderExists(String path) {
		return path != null && new File(path).isDirectory();
	}

	public static boolean isValidPath(String path) {
		if (path == null || path.trim().isEmpty())
			return false;
		try {
			// Only checks that the path can be resolved; it need not exist.
			new File(path).getCanonicalPath();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// the file name without folder and extension
	public static String baseName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole: ".profile" stays, "a.tar.gz" gives
		// "a.tar".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	public static boolean deleteDirectory(String path) {
		File f = new File(path);
		// listFiles is null for a plain file or an unreadable folder, so a file goes straight to
		// delete.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteDirectory(c.getPath());
		// False if any child remained, since a non-empty folder cannot be deleted.
		return f.delete();
	}

	// the files (or, with folders, the sub-folders) of a folder, sorted by name
	public static ArrayList<String> listFiles(String folder, boolean fullPath, boolean folders) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		if (files == null)
			return list;
		// File ordering compares path names; whether case counts follows the platform.
		Arrays.sort(files);
		for (File f : files)
			if (f.isDirectory() == folders)
				list.add(fullPath ? f.getPath() : f.getName());
		return list;
	}

	public static ArrayList<String> listFiles(String folder, boolean fullPath) {
		return listFiles(folder, fullPath, false);
	}

	public static ArrayList<String> listFolders(String folder, boolean fullPath) {
		return listFiles(folder, fullPath, true);
	}

	// copies the files of `from` whose names end with `extension` into `to`
	public static void copyFiles(String from, String to, String extension) throws IOException {
		ensureDirectory(to);
		for (String name : listFiles(from, false))
			if (name.endsWith(extension))
				Files.copy(new File(from, name).toPath(), new File(to, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
