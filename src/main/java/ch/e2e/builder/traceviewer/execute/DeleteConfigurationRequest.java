/*
 * Builds the "deleteConfiguration" request for a testcase folder, taking classifier, credentials
 * and location from that folder and returning the folder as its source.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class DeleteConfigurationRequest extends AsynchronousRequest {
	private static final String ACTION = "deleteConfiguration";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public DeleteConfigurationRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		// The classifier is read from the folder when the request is built, so later changes to
		// the folder do not reach this request.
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
