package ch.e2e.builder.trace.testcase;

import java.io.File;

/**
 * The request sent for an action, logged in the source's home.
 */
public class RequestLogFile extends LogFile {

	public RequestLogFile(TestcaseContainer source, File home, String action) {
		// For the action "trace" this is home/trace.request.log.
		super(new File(home, action + ".request.log"));
	}
}
