/*
 * Base for pstate requests that address one object: after the parent builds the request, the
 * object id is appended as an identifier element.
 */
package ch.e2e.builder.traceviewer.execute;

import org.apache.commons.httpclient.Credentials;
import org.w3c.dom.Element;

public abstract class PStateObjectRequest extends PStateRequest {

	protected PStateObjectRequest(String action, String classifier, String id, Credentials credentials) {
		super(action, classifier, credentials);
		// Runs after super(), so the request document and its root already exist.
		Element identifierNode = getRequest().createElement("identifier");
		identifierNode.appendChild(getRequest().createTextNode(id));
		getRequest().getDocumentElement().appendChild(identifierNode);
	}
}
