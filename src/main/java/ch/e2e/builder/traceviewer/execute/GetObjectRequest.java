/*
 * Builds the "getObject" request for one object of a testcase folder. The object id is added as an
 * identifier element by PStateObjectRequest, while classifier, credentials and location come from
 * the folder, which is also the source.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.w3c.dom.Document;

public class GetObjectRequest extends PStateObjectRequest {
	private static final String ACTION = "getObject";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public GetObjectRequest(AbstractAsyncTestcaseFolder testcaseFolder, String objectId) {
		// The objectId becomes the text of the identifier element that the parent constructor
		// appends.
		super(ACTION, testcaseFolder.getClassifier(), objectId, testcaseFolder.getCredentials());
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
