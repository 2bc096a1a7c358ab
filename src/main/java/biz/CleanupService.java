package biz;

import java.io.File;

import org.apache.commons.io.FileUtils;

/** Deletes the program's folders; a relative folder is resolved against the base folder. */
public class CleanupService {
	private static String baseFolder = "";

	public static void setBaseFolder(String folder) {
		baseFolder = folder;
	}

	public static void clean(String folder) {
		File file = new File(folder);
		if (!file.isAbsolute()) {
			file = new File(baseFolder, folder);
		}
		FileUtils.deleteQuietly(file);
	}
}
