/*
 * Reads a request header whose first line holds an absolute URL. It rewrites that line into
 * method, path with query and optional protocol, and keeps the parsed URL for getUrl().
 */
package ch.e2e.builder.traceviewer.execute;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class RequestHeader extends Header {

	/**
	 * Assigned while the Header constructor runs. It has no initializer, so the value survives the
	 * rest of subclass construction.
	 */
	private URL url;

	RequestHeader(InputStream in) throws MalformedURLException {
		super(in);
	}

	public URL getUrl() {
		return url;
	}
	/**
	 * Return the firstline for the request.
	 * @param firstLine
	 * @return
	 * @throws MalformedURLException
	 */
	@Override
	String getFirstLine(String firstLine) throws MalformedURLException {
		// Splits on single spaces, so the line needs at least two parts. The second part must be
		// an absolute URL, or MalformedURLException is thrown.
		String[] values = firstLine.split(" ");
		url = new URL(values[1]);
		// The protocol is kept only when there are exactly three parts; trim removes the CR and LF
		// that end the line.
		String protocol = values.length == 3 ? values[2].trim() : null;
		return createRequest(url, values[0], protocol);
	}
	
	private String createRequest(URL url, String method, String protocol) {
		StringBuffer request = new StringBuffer(method);
		request.append(" ").append(url.getPath());
		if (url.getQuery() != null && url.getQuery().length() > 0) {
			// There are parameters
			request.append("?").append(url.getQuery());
		}

		if (protocol != null && protocol.length() > 0) {
			request.append(" ").append(protocol);
		}
			
		request.append(CRLF);
		return request.toString();
	}
}
