package ch.e2e.builder.trace.testcase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A log file of one exchange with the host.
 */
public class LogFile {
	private final File file;

	protected LogFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Replaces the log with the given content.
	 */
	public void write(byte[] content) throws IOException {
		// Creates or truncates the file; its directory must already exist.
		Files.write(file.toPath(), content);
	}
}
