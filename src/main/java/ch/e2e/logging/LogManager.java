package ch.e2e.logging;

import java.util.logging.Logger;

/**
 * Hands out the java.util.logging loggers of the tool by name.
 */
public final class LogManager {

	private LogManager() {}

	public static Logger getLogger(String name) {
		// java.util.logging returns the existing logger for a name that is already in use.
		return Logger.getLogger(name);
	}
}
