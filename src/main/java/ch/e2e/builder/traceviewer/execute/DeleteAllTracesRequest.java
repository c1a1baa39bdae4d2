/*
 * Builds the "deleteAllTraces" request for a testcase folder, taking credentials and location from
 * that folder and returning the folder as its source.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class DeleteAllTracesRequest extends AsynchronousRequest {
	private static final String ACTION = "deleteAllTraces";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public DeleteAllTracesRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		// Uses the constructor without a classifier, so only the action and the folder's
		// credentials go into the request.
		super(ACTION, testcaseFolder.getCredentials());
		this.testcaseFolder = testcaseFolder;
	}

	public String getLocation() {
		return testcaseFolder.getLocation();
	}

	@Override
	public AbstractAsyncTestcaseFolder getSource() {
		return testcaseFolder;
	}
}
