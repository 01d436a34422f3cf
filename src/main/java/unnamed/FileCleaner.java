package unnamed;

import java.io.File;

public final class FileCleaner {
	/**
	 * Deletes the folder (or file) at the path with all that it holds. True when it is gone
	 * afterwards, also when it never was.
	 */
	public static boolean clean(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				clean(child.getPath());
			}
		}
		file.delete();
		return !file.exists();
	}
}
