/*
 * Builds the "getConfiguration" request for a testcase folder, taking classifier, credentials and
 * location from that folder and returning the folder as its source for log file creation.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.w3c.dom.Document;

public class GetConfigurationRequest extends AsynchronousRequest {
	private static final String ACTION = "getConfiguration";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public GetConfigurationRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		// The classifier and credentials are captured from the folder when the request is built.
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

	@Override
	public void setResponse(Document response) {
		super.setResponse(response);
	}	
	
}
