package ch.e2e.builder.trace.request;

import ch.e2e.dom.DomUtilities;

import org.apache.commons.httpclient.Credentials;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A request to the host: a document naming the action and, where given, the classifier, to which
 * subclasses append their own elements.
 */
public abstract class AbstractRequest {
	private final String action;
	private final Credentials credentials;
	private final Document request;
	private Document response;

	protected AbstractRequest(String action, Credentials credentials) {
		this(action, null, credentials);
	}

	/**
	 * The root name comes from getDocumentRoot, called while this constructor runs, so an override
	 * must not read subclass fields; they are not set yet.
	 */
	protected AbstractRequest(String action, String classifier, Credentials credentials) {
		this.action = action;
		this.credentials = credentials;
		request = DomUtilities.newDocument(getDocumentRoot());
		// The action comes first, then the classifier, and subclasses append after them, e.g.
		// <request><action>…</action><classifier>…</classifier></request>.
		appendElement("action", action);
		if (classifier != null) {
			appendElement("classifier", classifier);
		}
	}

	private void appendElement(String name, String text) {
		Element element = request.createElement(name);
		element.appendChild(request.createTextNode(text));
		request.getDocumentElement().appendChild(element);
	}

	protected String getDocumentRoot() {
		return "request";
	}

	/**
	 * @return the URL of the host
	 */
	public abstract String getLocation();

	public String getAction() {
		return action;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public Document getRequest() {
		return request;
	}

	public void setResponse(Document response) {
		this.response = response;
	}
}
