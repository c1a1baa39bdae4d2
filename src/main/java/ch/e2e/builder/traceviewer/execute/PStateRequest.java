/*
 * Base for requests in the pstate group: it passes action, classifier and credentials on and names
 * "pstate" as its document root.
 */
package ch.e2e.builder.traceviewer.execute;

import org.apache.commons.httpclient.Credentials;

public abstract class PStateRequest extends AsynchronousRequest {

	protected PStateRequest(String action, String classifier, Credentials credentials) {
		super(action, classifier, credentials);
	}

	/**
	 * Subclasses inherit this fixed root name.
	 */
	protected String getDocumentRoot() {
		return "pstate";
	}
}
