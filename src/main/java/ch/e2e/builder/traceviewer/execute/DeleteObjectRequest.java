/*
 * Builds the "deleteObject" request for one object of a testcase folder. The object id goes into
 * the request through PStateObjectRequest, while classifier, credentials and location come from
 * the folder, which is also the source.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.w3c.dom.Document;

public class DeleteObjectRequest extends PStateObjectRequest {
	private static final String ACTION = "deleteObject";
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public DeleteObjectRequest(AbstractAsyncTestcaseFolder testcaseFolder, String id) {
		// The id is passed unchecked; a null id reaches the identifier text node that the parent
		// constructor creates.
		super(ACTION, testcaseFolder.getClassifier(), id, testcaseFolder.getCredentials());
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
