/*
 * Stand-in for the host server that runs the asynchronous services: that server is not to be had
 * here. It answers the trace, configuration and persistent-state actions of the trace viewer on
 * this machine, from a data file of objects and the requests so far. JDK only; start it with
 *   java stubs/ch/e2e/host/HostStub.java PORT DATA.xml [user:password]
 */
package ch.e2e.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class HostStub {
	private static final String[] IDENTIFIER_FIELDS = {"Classifier", "Identifier", "FirstEntry", "LastEntry", "DisplayName"};

	private final Document data;
	private final String authorization;
	private final Map<String, Element> configurations = new HashMap<>();
	private Document objects;

	private HostStub(Document data, String userPassword) {
		this.data = data;
		this.authorization = userPassword == null ? null
				: "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8));
		reset();
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : null);
		System.out.println("Host stand-in listening on http://localhost:" + args[0] + "/host");
	}

	/**
	 * Starts the stand-in on localhost; port 0 takes a free port.
	 */
	public static HttpServer start(int port, File dataFile, String userPassword) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		HostStub host = new HostStub(factory.newDocumentBuilder().parse(dataFile), userPassword);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", host::handle);
		server.start();
		return server;
	}

	private void reset() {
		objects = (Document) data.cloneNode(true);
		configurations.clear();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				answer(exchange, 401, "text/plain", "wrong credentials".getBytes(StandardCharsets.UTF_8));
				return;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Element request = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			Document response = factory.newDocumentBuilder().newDocument();
			Element result = perform(text(request, "action"), request, response);
			if (result == null) {
				answer(exchange, 404, "text/plain", "unknown identifier".getBytes(StandardCharsets.UTF_8));
				return;
			}
			response.appendChild(result);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(body));
			answer(exchange, 200, "application/xml; charset=UTF-8", body.toByteArray());
		} catch (IllegalArgumentException e) {
			answer(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			answer(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * @return the answer's root element, or null for an unknown identifier
	 */
	private Element perform(String action, Element request, Document response) {
		String classifier = text(request, "classifier");
		List<Element> found = objects("Identifier", text(request, "identifier"));
		Element object = found.isEmpty() ? null : found.get(0);
		switch (action) {
		case "getConfiguration":
			return configuration(response, classifier);
		case "setConfiguration":
			Element stored = data.createElement("configuration");
			for (String name : new String[] {"traceLevel", "maxSize", "InspectionList"}) {
				Node node = child(request, name);
				if (node != null) {
					stored.appendChild(data.importNode(node, true));
				}
			}
			configurations.put(classifier, stored);
			return configuration(response, classifier);
		case "deleteConfiguration":
			Element deleted = response.createElement("configuration");
			deleted.setAttribute("classifier", classifier);
			deleted.setAttribute("deleted", String.valueOf(configurations.remove(classifier) != null));
			return deleted;
		case "getIdentifiers":
			Element identifiers = response.createElement("Identifiers");
			for (Element each : objects("Classifier", classifier)) {
				if (child(each, "Trace") != null) {
					identifiers.appendChild(copy(response, each, "Entry", IDENTIFIER_FIELDS));
				}
			}
			return identifiers;
		case "getTrace":
			if (object == null || child(object, "Trace") == null) {
				return null;
			}
			Element trace = response.createElement("TraceResponse");
			trace.appendChild(response.importNode(child(object, "Trace"), true));
			return trace;
		case "deleteAllTraces":
			Element count = response.createElement("deleted");
			NodeList traces = objects.getElementsByTagName("Trace");
			count.setAttribute("traces", String.valueOf(traces.getLength()));
			while (traces.getLength() > 0) {
				traces.item(0).getParentNode().removeChild(traces.item(0));
			}
			return count;
		case "reset":
			reset();
			return response.createElement("reset");
		case "listObjects":
			Element list = response.createElement("Objects");
			for (Element each : objects("Classifier", classifier)) {
				list.appendChild(copy(response, each, "Object", "Identifier", "DisplayName"));
			}
			return list;
		case "getObject":
			return object == null ? null : copy(response, object, "Object", "Identifier", "DisplayName", "State");
		case "deleteObject":
			if (object == null) {
				return null;
			}
			object.getParentNode().removeChild(object);
			return copy(response, object, "deleted", "Identifier");
		default:
			throw new IllegalArgumentException("unknown action " + action);
		}
	}

	private Element configuration(Document response, String classifier) {
		Element stored = configurations.get(classifier);
		Element configuration = response.createElement("configuration");
		configuration.setAttribute("classifier", classifier);
		for (Node node = stored == null ? null : stored.getFirstChild(); node != null; node = node.getNextSibling()) {
			configuration.appendChild(response.importNode(node, true));
		}
		return configuration;
	}

	/**
	 * @return the objects whose field has the value
	 */
	private List<Element> objects(String field, String value) {
		List<Element> result = new ArrayList<>();
		NodeList all = objects.getDocumentElement().getElementsByTagName("object");
		for (int i = 0; i < all.getLength(); i++) {
			Element each = (Element) all.item(i);
			if (text(each, field).equals(value)) {
				result.add(each);
			}
		}
		return result;
	}

	private static Element copy(Document response, Element object, String name, String... fields) {
		Element copy = response.createElement(name);
		for (String field : fields) {
			Node node = child(object, field);
			if (node != null) {
				copy.appendChild(response.importNode(node, true));
			}
		}
		return copy;
	}

	private static Element child(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getLocalName() != null ? node.getLocalName() : node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Element child = child(parent, name);
		return child == null ? "" : child.getTextContent().trim();
	}

	private static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
