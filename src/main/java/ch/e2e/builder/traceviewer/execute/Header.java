/*
 * Reads an HTTP-style header block from a stream one byte at a time, up to the blank line that
 * ends it. Along the way it records the Content-Length and Request-ID values. The constructor then
 * passes the first line through the getFirstLine hook, which subclasses may rewrite, and
 * reassembles that line with the remaining lines into a byte array that ends with the terminating
 * blank line.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.event.EventController;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

abstract class Header {

	/**
	 * Appended after the rebuilt first line and once more to end the header block.
	 */
	static String CRLF = "\r\n";

	private static final int CHAR_LF = 0x0A;
	private static final int CHAR_CR = 0x0D;
	/**
	 * Stays 0 when no Content-Length line was read.
	 */
	private long contentLength;
	/**
	 * Stays null when no Request-ID line was read.
	 */
	private String requestId;

	private byte[] headerData;
	
	Header(InputStream in) throws MalformedURLException {
		ArrayList<String> array = readLines(in);
		
		// An empty stream yields no lines, so get(0) throws IndexOutOfBoundsException.
		String firstLine = getFirstLine(array.get(0));
		// Remove requestLine
		array.remove(0);
		
		createHeader(firstLine, array);
	}
	

	public byte[] getHeaderData() {
		return headerData;
	}

	public long getContentLength() {
		return contentLength;
	}

	public String getRequestId() {
		return requestId;
	}


	/**
	 * Return the firstline
	 * This default implementation can be override by subclasses.
	 * 
	 * @param firstLine
	 * @return
	 * @throws MalformedURLException
	 */
	String getFirstLine(String firstLine) throws MalformedURLException {
		return firstLine;
	}
	
	private void createHeader(String firstLine, ArrayList<String> array) {
		StringBuffer header = new StringBuffer(firstLine);
		
		int length = array.size();
		for (int i = 0; i < length; i++) {
			// The lines kept their own line endings when read, so they are joined without a
			// separator.
			header.append(array.get(i));
		}
		
		header.append(CRLF);
		// Encodes with the platform default charset.
		headerData = header.toString().getBytes();		
	}

	private ArrayList<String> readLines(InputStream in) {
		ArrayList<String> array = new ArrayList<>();
		boolean endOfLine = false;
		try {
			StringBuffer buf = new StringBuffer();
			int c;
			// Each byte is cast to a char one to one, so multi-byte characters are not decoded.
			while ((c = in.read()) != -1) {
				// An LF right after a completed line, with an optional CR between, marks the blank
				// line that ends the header. For "A: 1\r\n\r\n" the CR is skipped and the second
				// LF stops the loop.
				if ((c == CHAR_LF) && endOfLine) {
					break;
				} else if ((c == CHAR_CR) && endOfLine) {
					continue;
				} else if (c == CHAR_LF) {
					// other cases
					buf.append((char)c);
					// The line still holds its trailing CR and LF, and the stored copy keeps them.
					String line = buf.toString();
					// Get http headers
					if (line.startsWith("Content-Length")) {
						int index = line.indexOf(':');
						contentLength = Long.parseLong(line.substring(index + 1).trim());
					} else if (line.startsWith("Request-ID")) {
						int index = line.indexOf(':');
						requestId = line.substring(index + 1).trim();
					}
					
					array.add(line);
					buf = new StringBuffer();
					endOfLine = true;
				} else {
					buf.append((char)c);
					endOfLine = false;
				}
			}
		} catch (IOException e) {
			// A read failure is reported as an event, and the lines read so far are still
			// returned.
			EventController.fire( new SendErrorEvent( this, e.toString() ) );
		}
		return array;
	}
}
