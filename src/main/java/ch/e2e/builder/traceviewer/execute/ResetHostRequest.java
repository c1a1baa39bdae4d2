/*
 * Builds the "reset" request for a testcase folder, passing only its credentials and no
 * classifier, and returns the folder as its source and location.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class ResetHostRequest extends AsynchronousRequest {
	private static final String ACTION = "reset";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public ResetHostRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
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
