/*
 * One short example of the trace-viewer library, run against the host stand-in as the README says:
 *   java -cp "target/classes:$(cat target/classpath.txt)" examples/TraceViewerExample.java DIRECTORY LOCATION [USER PASSWORD]
 */
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.builder.traceviewer.execute.AsynchronousClient;
import ch.e2e.builder.traceviewer.execute.GetConfigurationRequest;
import ch.e2e.builder.traceviewer.execute.GetIdentifiersRequest;
import ch.e2e.builder.traceviewer.execute.GetTraceRequest;
import ch.e2e.builder.traceviewer.execute.ListObjectsRequest;
import ch.e2e.builder.traceviewer.execute.SetConfigurationRequest;
import ch.e2e.builder.traceviewer.testcase.AsynchronousClass;
import ch.e2e.builder.traceviewer.testcase.AsynchronousFolder;
import ch.e2e.builder.traceviewer.testcase.Identifier;
import ch.e2e.builder.traceviewer.testcase.Key;
import ch.e2e.builder.traceviewer.testcase.PersistentStateTestcase;
import ch.e2e.builder.traceviewer.testcase.PersistentStateTestcaseFolder;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TraceViewerExample {

	public static void main(String[] args) throws Exception {
		// The first two arguments are required; with fewer, reading them throws
		// ArrayIndexOutOfBoundsException.
		File home = new File(args[0]);
		String location = args[1];
		// User and password are added only when both are given. With exactly three arguments the
		// third is ignored and the templates carry no user.
		String credentials = args.length > 3 ? " user='" + args[2] + "' password='" + args[3] + "'" : "";
		// The first template is a persistent-state class with the key names number and country.
		// The second is a service class with the stereotype process.
		String templates = "<templates>"
				+ "<AsynchronousTestcase location='" + location + "' fullQualifiedName='ch.e2e.shop.Customer' persistentState='true'"
				+ credentials + "><PrimaryKey>number</PrimaryKey><PrimaryKey>country</PrimaryKey></AsynchronousTestcase>"
				+ "<AsynchronousTestcase location='" + location + "' fullQualifiedName='ch.e2e.shop.OrderService' service='Shop'"
				+ " asynchronousClass='OrderService' classStereotype='process'" + credentials + "/></templates>";
		// Creates the directory and any missing parents; an existing directory is left as it is.
		home.mkdirs();
		AsynchronousFolder shop = new AsynchronousFolder(home.getName(), home, "shop");
		// The template string has no whitespace between elements, so the child nodes are exactly
		// the two template elements.
		shop.setTestcaseFolders(DomUtilities.parse(templates, false, false, false).getDocumentElement().getChildNodes());
		// Only the customer template sets persistentState='true'.
		PersistentStateTestcaseFolder customers = shop.getPersitentStates().get(0);
		AsynchronousClient client = AsynchronousClient.getInstance();

		// Proposes level DEBUG, maximum size 100 and the single inspection id register; the next
		// request reads the settings back from the host.
		client.performRequest(new SetConfigurationRequest(customers, TraceLevel.DEBUG, 100, List.of("register")));
		Document configuration = client.performRequest(new GetConfigurationRequest(customers));
		System.out.println("Configuration set and read back: level " + text(configuration, "traceLevel") + ", max size "
				+ text(configuration, "maxSize") + ", inspecting " + text(configuration, "Activity"));

		NodeList entries = client.performRequest(new GetIdentifiersRequest(customers)).getElementsByTagName("Entry");
		System.out.println("Identifiers of " + customers.getClassifier() + ": " + entries.getLength());
		// Only the first entry is used; with no Entry element, item(0) returns null.
		Identifier identifier = new Identifier(customers, entries.item(0));
		// The testcase home is a subdirectory of the folder home named after the identifier; the
		// constructor creates it and writes identifier.properties there.
		PersistentStateTestcase testcase = new PersistentStateTestcase(new File(customers.getHome(), identifier.getIdentifier()), identifier);
		customers.add(testcase);
		// Runs after add, so the testcase already has the folder as its parent when the key values
		// are paired with the folder's key names.
		testcase.setPrimaryKeys(customers);
		client.performRequest(new GetTraceRequest(testcase));
		// the marker of the older layout: the UML tree is then read from the response file
		new File(testcase.getTraceFolder(), "state.diagram").createNewFile();
		System.out.println("UML tree of " + identifier + " loaded: " + testcase.loadUmlTreeFromDisk());

		NodeList objects = client.performRequest(new ListObjectsRequest(customers)).getElementsByTagName("Object");
		for (int i = 0; i < objects.getLength(); i++) {
			// A missing Identifier or DisplayName element prints as "-".
			System.out.println("Object " + text((Element) objects.item(i), "Identifier") + ": " + text((Element) objects.item(i), "DisplayName"));
		}
		System.out.println("Folder tree:");
		print(shop, "  ");
	}

	private static String text(Document document, String name) {
		return text(document.getDocumentElement(), name);
	}

	private static String text(Element element, String name) {
		NodeList nodes = element.getElementsByTagName(name);
		// getElementsByTagName searches all descendants in document order, so the first match at
		// any depth is taken, not just a direct child.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "-";
	}

	/**
	 * Keys are printed as name = value leaves. Every other node is cast to TestcaseObject, and
	 * containers recurse two spaces deeper.
	 */
	private static void print(Object node, String indent) {
		if (node instanceof Key) {
			System.out.println(indent + ((Key) node).getName() + " = " + ((Key) node).getValue());
			return;
		}
		String stereotype = node instanceof AsynchronousClass ? " <<" + ((AsynchronousClass) node).getStereotype() + ">>" : "";
		System.out.println(indent + ((TestcaseObject) node).getName() + stereotype);
		if (node instanceof TestcaseContainer) {
			TestcaseContainer container = (TestcaseContainer) node;
			// getChild sorts a fresh copy of the children on each call, so the order is type, then
			// name.
			for (int i = 0; i < container.getChildCount(); i++) {
				print(container.getChild(i), indent + "  ");
			}
		}
	}
}
