/*
 * Base for requests whose log files are derived from the container they act on. Each subclass
 * supplies that container through getSource(). Both log getters build a fresh log file object on
 * every call, rooted at the container's home and named by the request's action, but only when the
 * source is an AbstractAsyncTestcaseFolder. For any other source they return null.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.trace.request.AbstractRequest;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.RequestLogFile;
import ch.e2e.builder.trace.testcase.ResponseLogFile;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.apache.commons.httpclient.Credentials;

public abstract class AsynchronousRequest extends AbstractRequest {

	/**
	 * Subclasses return the testcase container this request belongs to; the log getters below
	 * decide from its runtime type whether logs can be built.
	 */
	public abstract TestcaseContainer getSource();
	
	protected AsynchronousRequest(String action, Credentials credentials) {
		super(action, credentials);
	}

	protected AsynchronousRequest(String action, String classifier, Credentials credentials) {
		super(action, classifier, credentials);
	}

	public LogFile getRequestLog() {
		RequestLogFile result = null;
		TestcaseContainer source = getSource();
		// A source of any other type, or a null source, skips construction and the method returns
		// null.
		if (source instanceof AbstractAsyncTestcaseFolder) {
			result = 
				new RequestLogFile(source, 
						((AbstractAsyncTestcaseFolder)source).getHome(), 
						getAction());
		}
		return result;
	}

	public LogFile getResponseLog() {
		ResponseLogFile result = null;
		TestcaseContainer source = getSource();
		if (source instanceof AbstractAsyncTestcaseFolder) {
			result = 
				new ResponseLogFile(source, 
						((AbstractAsyncTestcaseFolder)source).getHome(), 
						getAction());
		}
		return result;
	}
}
