package ch.e2e.io;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes directory trees and lists directories.
 */
public final class FileUtilities {

	private FileUtilities() {}

	/**
	 * Deletes the directory with all it holds; a directory that does not exist is left alone.
	 * 
	 * @throws FilesNotDeletedException listing every file that stayed
	 */
	public static void deleteDirectory(File directory) throws FilesNotDeletedException {
		List<File> undeleted = new ArrayList<>();
		delete(directory, undeleted);
		if (!undeleted.isEmpty()) {
			throw new FilesNotDeletedException(undeleted);
		}
	}

	private static void delete(File file, List<File> undeleted) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			// Children go first because a directory can only be deleted once it is empty.
			for (File child : children) {
				delete(child, undeleted);
			}
		}
		// A path that is already gone does not count as undeleted.
		if (file.exists() && !file.delete()) {
			undeleted.add(file);
		}
	}

	public static void silentDeleteDirectory(File directory) {
		// Files that could not be deleted stay on disk without notice.
		try {
			deleteDirectory(directory);
		} catch (FilesNotDeletedException e) {
			// nothing to do here
		}
	}

	/**
	 * @return the directories directly below the given one; none when it is no directory
	 */
	public static File[] getAllDirectories(File directory) {
		File[] directories = directory.listFiles(File::isDirectory);
		// listFiles gives null when the path is no directory or cannot be read.
		return directories != null ? directories : new File[0];
	}
}
