package ch.e2e.builder.trace.testcase;

import java.io.File;

/**
 * The response received for an action, logged in the source's home.
 */
public class ResponseLogFile extends LogFile {

	public ResponseLogFile(TestcaseContainer source, File home, String action) {
		// For the action "trace" this is home/trace.response.log.
		super(new File(home, action + ".response.log"));
	}
}
