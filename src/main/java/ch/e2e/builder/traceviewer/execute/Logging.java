/*
 * Supplies the logger named "ch.e2e.builder.traceviewer.soap" as an implicitly static final
 * constant to implementing classes.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {
	Logger logger = LogManager.getLogger("ch.e2e.builder.traceviewer.soap");
}
