/*
 * Feeds a response containing a Trace through ResponseContentHandler with a namespace-aware SAX
 * parser and checks that the handler splits it into two DOM documents: the response without its
 * Trace, and a TraceResponse that holds the Trace.
 */
package ch.e2e.builder.traceviewer.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class ResponseContentHandlerTest {

	@Test
	void movesTheTraceIntoItsOwnDocumentAndNumbersTheFlows() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, the prefixed TraceLog keeps both its namespace and its b:
		// prefix in the trace document.
		factory.setNamespaceAware(true);
		ResponseContentHandler handler = new ResponseContentHandler();
		factory.newSAXParser().parse(new InputSource(new StringReader("<Response status='ok'><Header>h</Header>"
				+ "<Trace xmlns:b='http://e2e.ch/bridge'><genericFlow id='x'/><b:TraceLog><genericFlow/></b:TraceLog></Trace>"
				+ "<Footer/></Response>")), handler);

		Element response = handler.getResponseDocument().getDocumentElement();
		assertEquals("ok", response.getAttribute("status"));
		assertEquals(0, response.getElementsByTagName("Trace").getLength());
		// Header and Footer stay in order on either side of the removed Trace.
		assertEquals("Header Footer", response.getFirstChild().getNodeName() + " " + response.getLastChild().getNodeName());

		Element traceResponse = handler.getTraceDocument().getDocumentElement();
		assertEquals("TraceResponse", traceResponse.getNodeName());
		assertEquals("Trace", traceResponse.getFirstChild().getNodeName());
		assertEquals(1, traceResponse.getElementsByTagNameNS("http://e2e.ch/bridge", "TraceLog").getLength());
		assertEquals("b:TraceLog", traceResponse.getElementsByTagNameNS("http://e2e.ch/bridge", "TraceLog").item(0).getNodeName());
		NodeList flows = traceResponse.getElementsByTagName("genericFlow");
		// Each genericFlow is given an id counted from 0 in document order; the id x already
		// present is overwritten.
		assertEquals("0 1", ((Element) flows.item(0)).getAttribute("id") + " " + ((Element) flows.item(1)).getAttribute("id"));
	}
}
