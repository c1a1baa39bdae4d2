/*
 * Builds the "getIdentifiers" request for a testcase folder, taking classifier, credentials and
 * location from that folder and returning the folder as its source.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class GetIdentifiersRequest extends AsynchronousRequest {
	private static final String ACTION = "getIdentifiers";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public GetIdentifiersRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		// The values are taken from the folder once, at construction time.
		super(ACTION, testcaseFolder.getClassifier(), testcaseFolder.getCredentials());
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
