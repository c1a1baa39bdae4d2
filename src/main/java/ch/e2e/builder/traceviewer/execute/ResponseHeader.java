/*
 * Reads a response header using Header's default handling, which leaves the status line unchanged.
 */
package ch.e2e.builder.traceviewer.execute;

import java.io.InputStream;
import java.net.MalformedURLException;

public class ResponseHeader extends Header {
	public ResponseHeader(InputStream in) throws MalformedURLException {
		super(in);
	}
}
