/*
 * Handles SAX events by building two DOM documents from one parsed response. Elements inside a
 * "Trace" element, the Trace element included, go under the "TraceResponse" root of traceDocument,
 * and all others into responseDocument. actualNode and actualDocument track where the next node
 * goes. endElement restores the saved position when a Trace closes, and every "genericFlow"
 * element gets a sequential id attribute.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.dom.DomUtilities;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseContentHandler extends DefaultHandler {

	private static final String XML_genericFlow = "genericFlow";
	private static final String XML_id = "id";
	/**
	 * Compared against localName, so the parser must be namespace-aware for a Trace element to be
	 * recognized.
	 */
	private static final String XML_Trace = "Trace";

	private Document actualDocument;
	private Document responseDocument;
	private Document traceDocument;
	private Node actualNode;
	/**
	 * Remembers the response position at which a Trace started, so that later elements continue
	 * there.
	 */
	private Node lastResponseNode;
	/**
	 * Maps namespace URI to prefix. It is filled by startPrefixMapping and is not cleared between
	 * documents.
	 */
	private HashMap<String, String> prefixes = new HashMap<String, String>();

	/**
	 * Counter for genericFlow ids, reset to 0 at each startDocument.
	 */
	private int uniqueId;

	/**
	 * @return the responseDocument
	 */
	public Document getResponseDocument() {
		return responseDocument;
	}

	/**
	 * @return the traceDocument
	 */
	public Document getTraceDocument() {
		return traceDocument;
	}

	public ResponseContentHandler() {
		super();
	}

	@Override
	public void startDocument() throws SAXException {
		// Each parse starts with two new documents, so results from an earlier parse are no longer
		// reachable through this handler.
		responseDocument = DomUtilities.newDocument(); 
		actualDocument = responseDocument;
		actualNode = responseDocument;		
		traceDocument = DomUtilities.newDocument("TraceResponse"); 
		uniqueId = 0;
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		prefixes.put(uri, prefix);
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
			throws SAXException {
		if (localName.equals(XML_Trace)) {
			// Example: for <r><a/><Trace><b/></Trace></r>, response holds r with a, and trace
			// holds TraceResponse with Trace and b. After Trace closes, elements go back under r.
			lastResponseNode = actualNode;
			actualDocument = traceDocument;
			actualNode = traceDocument.getDocumentElement();
			actualNode = appendElement(namespaceURI, qName, attributes, actualNode, actualDocument);
		} else {
			actualNode = appendElement(namespaceURI, qName, attributes, actualNode, actualDocument);
		}
	}
	
	private Element appendElement(String namespaceURI, String qName, Attributes attributes, Node actualNode, Document document) {
		Element element = document.createElementNS(namespaceURI, qName);
		// A URI with no recorded prefix gets a null prefix.
		element.setPrefix(prefixes.get(namespaceURI));
		actualNode.appendChild(element);
		
		int length = attributes.getLength();
		for (int i = 0; i < length; i++) {
			element.setAttributeNS(attributes.getURI(i), attributes.getQName(i), attributes.getValue(i));
		}
		// Matched on qName, so only an unprefixed genericFlow element gets an id. The first one
		// gets "0", the next "1", and so on.
		if (qName.equals(XML_genericFlow)) {
			element.setAttribute(XML_id, String.valueOf(uniqueId++));
		}
		return element;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals(XML_Trace)) {
			actualNode = lastResponseNode;
			actualDocument = responseDocument;
		} else {
			// Moves back up to the parent of the element that just closed.
			actualNode = actualNode.getParentNode();
		}
	}

	@Override
	public void characters(char[] chars, int start, int length) throws SAXException {
		// Every chunk, including whitespace between elements, becomes its own text node at the
		// current position.
		String content = new String(chars, start, length);
		actualNode.appendChild(actualDocument.createTextNode(content));
	}
}
