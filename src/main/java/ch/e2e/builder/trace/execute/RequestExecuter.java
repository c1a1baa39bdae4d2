/*
 * Sends a request document to the request's location as a UTF-8 XML POST through Commons
 * HttpClient and parses the answer into a namespace-aware DOM document. The body is serialized
 * once, written to the request log and then sent. The raw response is logged before its status and
 * content type are checked, so a refused exchange still leaves its response in the log. The
 * connection is released on every path, success or exception.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.request.AbstractRequest;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.dom.DomUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;

/**
 * POSTs a request document to the host and parses the XML it answers, logging both where logs are
 * given.
 */
public class RequestExecuter {
	private final LogFile requestLog;
	private final LogFile responseLog;
	/**
	 * Exact media types the host may answer with, without parameters; they are compared
	 * case-sensitively against the header value.
	 */
	private final String[] contentTypes;

	public RequestExecuter(LogFile requestLog, LogFile responseLog, String[] contentTypes) {
		this.requestLog = requestLog;
		this.responseLog = responseLog;
		this.contentTypes = contentTypes;
	}

	/**
	 * @throws IOException when the host answers an error status or a content type not accepted
	 */
	public Document execute(AbstractRequest request) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DomUtilities.write(request.getRequest(), body);
		byte[] requestBody = body.toByteArray();
		// A null log skips logging on that side only; the exchange itself runs the same.
		if (requestLog != null) {
			requestLog.write(requestBody);
		}
		HttpClient client = new HttpClient();
		PostMethod post = new PostMethod(request.getLocation());
		if (request.getCredentials() != null) {
			// AuthScope.ANY lets the credentials apply to any host and realm, and preemptive mode
			// sends them with the first request instead of waiting for a challenge.
			client.getState().setCredentials(AuthScope.ANY, request.getCredentials());
			client.getParams().setAuthenticationPreemptive(true);
		}
		try {
			post.setRequestEntity(new ByteArrayRequestEntity(requestBody, "text/xml; charset=UTF-8"));
			int status = client.executeMethod(post);
			byte[] response = post.getResponseBody();
			if (responseLog != null) {
				responseLog.write(response);
			}
			// Only 400 and above count as errors here; other statuses go on to the content type
			// check.
			if (status >= HttpStatus.SC_BAD_REQUEST) {
				throw new IOException(request.getAction() + ": the host answered " + post.getStatusLine());
			}
			Header contentType = post.getResponseHeader("Content-Type");
			// Parameters are cut off: "text/xml; charset=UTF-8" gives "text/xml". A missing header
			// gives "", which passes only if the accepted types contain the empty string.
			String type = contentType == null ? "" : contentType.getValue().split(";")[0].trim();
			if (!Arrays.asList(contentTypes).contains(type)) {
				throw new IOException(request.getAction() + ": content type not accepted: " + type);
			}
			// The body is always decoded as UTF-8, whatever charset the header names.
			return DomUtilities.parse(new String(response, StandardCharsets.UTF_8), false, false, true);
		} finally {
			post.releaseConnection();
		}
	}
}
