/*
 * Builds the "getTrace" request for a single asynchronous testcase. It uses the classifier from
 * the testcase's identifier and the credentials of its parent folder. The identifier string is
 * added to the request document, and logging goes to the testcase's own log files rather than ones
 * derived from a folder.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;

import org.w3c.dom.Element;

public class GetTraceRequest extends AsynchronousRequest {
	private static final String ACTION = "getTrace";
	private AbstractAsynchronousTestcase testcase;

	public GetTraceRequest(AbstractAsynchronousTestcase testcase) {
		// The parent is cast to AbstractAsyncTestcaseFolder, so a testcase with any other parent
		// throws ClassCastException, and a null parent throws NullPointerException.
		super(ACTION, testcase.getIdentifier().getClassifier(), 
				((AbstractAsyncTestcaseFolder)testcase.getParent()).getCredentials());
		// The identifier is added only after super() has created the request document, appended as
		// the last child of its root element.
		Element identifierNode = getRequest().createElement("identifier");
		identifierNode.appendChild(getRequest().createTextNode(testcase.getIdentifier().getIdentifier()));
		getRequest().getDocumentElement().appendChild(identifierNode);
		this.testcase = testcase;
	}

	public String getLocation() {
		return testcase.getLocation();
	}

	@Override
	public AbstractAsynchronousTestcase getSource() {
		return testcase;
	}
	
	@Override
	public LogFile getRequestLog() {
		return testcase.getRequestLog();
	}

	@Override
	public LogFile getResponseLog() {
		return testcase.getResponseLog();
	}
}
