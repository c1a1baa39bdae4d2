package ch.e2e.builder.base.io;

import java.io.File;

/**
 * Thrown for an id file written by another version.
 */
public class WrongIDFileVersionException extends Exception {
	private static final long serialVersionUID = 1L;

	public WrongIDFileVersionException(File file) {
		// Only the file is named; the version found is not carried.
		super("Id file of another version: " + file);
	}
}
