/*
 * Checks how RequestHeader and ResponseHeader read an HTTP header from a stream: which header
 * bytes they keep, and the URL, Content-Length and Request-ID they pick out, down to streams that
 * end early or carry neither field.
 */
package ch.e2e.builder.traceviewer.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HeaderTest {

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
	}

	@Test
	void requestLineTakesPathFormAndHeadersAreRecorded() throws Exception {
		RequestHeader header = new RequestHeader(stream(
				"POST http://localhost:8090/host/trace?id=7 HTTP/1.1\r\nContent-Length: 42\r\nRequest-ID: r-1\r\n\r\n<body/>"));
		// The absolute-form target loses scheme, host and port in the kept header, while getUrl
		// still reports the host; the body after the blank line is not part of the header data.
		assertEquals("POST /host/trace?id=7 HTTP/1.1\r\nContent-Length: 42\r\nRequest-ID: r-1\r\n\r\n",
				new String(header.getHeaderData(), StandardCharsets.US_ASCII));
		assertEquals("localhost", header.getUrl().getHost());
		assertEquals(42, header.getContentLength());
		assertEquals("r-1", header.getRequestId());
	}

	@Test
	void responseKeepsItsFirstLine() throws Exception {
		ResponseHeader header = new ResponseHeader(stream("HTTP/1.1 200 OK\nContent-Length: 7\n\n<body/>"));
		// Bare LF line ends are kept for the status and header lines, yet the closing blank line
		// comes back as CRLF.
		assertEquals("HTTP/1.1 200 OK\nContent-Length: 7\n\r\n", new String(header.getHeaderData(), StandardCharsets.US_ASCII));
		assertEquals(7, header.getContentLength());
	}

	@Test
	void streamEndingEarlyOrWithoutContentLength() throws Exception {
		assertThrows(IndexOutOfBoundsException.class, () -> new ResponseHeader(stream("")));
		// Without a closing blank line the header still parses; a missing Content-Length reads as
		// 0 and a missing Request-ID as null.
		ResponseHeader header = new ResponseHeader(stream("HTTP/1.1 204 No Content\r\nRequest-ID: r-2\r\n"));
		assertEquals(0, header.getContentLength());
		assertEquals("r-2", header.getRequestId());
		assertNull(new ResponseHeader(stream("HTTP/1.1 204 No Content\r\n")).getRequestId());
	}
}
