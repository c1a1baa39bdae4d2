package ch.e2e.io;

import java.io.File;
import java.util.List;

/**
 * Lists the files that could not be deleted.
 */
public class FilesNotDeletedException extends Exception {
	private static final long serialVersionUID = 1L;
	private final List<File> files;

	public FilesNotDeletedException(List<File> files) {
		super("Files not deleted: " + files);
		// The caller's list is kept as passed and is not copied.
		this.files = files;
	}

	public List<File> getFiles() {
		return files;
	}
}
