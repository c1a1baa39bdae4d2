package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.w3c.dom.Document;

/**
 * Builds the "listObjects" request for a testcase folder. It extends PStateRequest without adding
 * an identifier and takes classifier, credentials and location from the folder, which it also
 * returns as the source.
 */
public class ListObjectsRequest extends PStateRequest {
	private static final String ACTION = "listObjects";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public ListObjectsRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		// No object id is needed here, unlike the get and delete object requests.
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
