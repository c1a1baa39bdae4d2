/*
 * Static JAXP helpers to create, parse and write DOM documents. Each call builds a fresh factory
 * and builder with the flags given, so no parser state is shared between calls. newDocument always
 * builds namespace-aware, while parse takes all three flags from the caller. write serializes any
 * node through an identity Transformer.
 */
package ch.e2e.dom;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Creates, parses and writes DOM documents.
 */
public final class DomUtilities {

	private DomUtilities() {}

	public static XPath newXPath() {
		return XPathFactory.newInstance().newXPath();
	}

	public static Document newDocument() {
		try {
			// The checked configuration error becomes unchecked, so callers building documents
			// need no throws clause.
			return newBuilder(false, false, true).newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return a new document holding an empty root element of the given name
	 */
	public static Document newDocument(String root) {
		Document document = newDocument();
		// createElement makes a root with no namespace, even though the builder is
		// namespace-aware.
		document.appendChild(document.createElement(root));
		return document;
	}

	public static Document parse(String xml, boolean validating, boolean ignoringComments, boolean namespaceAware)
			throws ParserConfigurationException, SAXException, IOException {
		// The text is read through a StringReader, so an encoding declaration inside the XML does
		// not change how it is decoded.
		return newBuilder(validating, ignoringComments, namespaceAware).parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Writes the node as UTF-8 encoded XML.
	 */
	public static void write(Node node, OutputStream out) throws TransformerException {
		// The transformer copies the node as is, without indentation, and only the output encoding
		// is set.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(node), new StreamResult(out));
	}

	private static DocumentBuilder newBuilder(boolean validating, boolean ignoringComments, boolean namespaceAware)
			throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validating);
		factory.setIgnoringComments(ignoringComments);
		factory.setNamespaceAware(namespaceAware);
		return factory.newDocumentBuilder();
	}
}
