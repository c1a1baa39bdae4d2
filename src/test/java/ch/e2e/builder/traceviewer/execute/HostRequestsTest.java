/*
 * Runs the host request types through AsynchronousClient against a HostStub server on a free
 * localhost port, with the customer persistent-state folder from Templates as target. The server
 * starts once per class and keeps its state between calls, so each test first resets it with
 * ResetHostRequest; the folder lives in a fresh temporary directory, where the requests leave
 * their request and response log files. Host failures such as an unknown identifier, wrong
 * credentials or a non-XML answer all reach the test as IOException.
 */
package ch.e2e.builder.traceviewer.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.builder.traceviewer.testcase.Identifier;
import ch.e2e.builder.traceviewer.testcase.PersistentStateTestcase;
import ch.e2e.builder.traceviewer.testcase.PersistentStateTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.Templates;
import ch.e2e.host.HostStub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Runs the requests against the host stand-in of stubs/, started on a free localhost port.
 */
class HostRequestsTest {
	/**
	 * Appended to the template as extra attributes after the location; they must agree with the
	 * user and password handed to the server in startHost, or every request is refused.
	 */
	private static final String CREDENTIALS = "user='tester' password='secret' ";
	private static HttpServer host;
	private static String location;

	@TempDir
	File tmp;

	private PersistentStateTestcaseFolder customers;

	@BeforeAll
	static void startHost() throws Exception {
		// Port 0 lets the system pick a free port; the port actually bound is read back on the
		// next line to build the location the templates point at.
		host = HostStub.start(0, new File("stubs/host-data.xml"), "tester:secret");
		location = "http://localhost:" + host.getAddress().getPort() + "/host";
	}

	@AfterAll
	static void stopHost() {
		host.stop(0);
	}

	@BeforeEach
	void resetHost() throws Exception {
		// The first persistent-state folder is the customer template, the only one of the two with
		// persistentState set.
		customers = Templates.shopFolder(new File(tmp, "Shop"), location, CREDENTIALS).getPersitentStates().get(0);
		// Restores the objects of the data file and clears stored configurations, undoing what the
		// previous test changed.
		perform(new ResetHostRequest(customers));
	}

	private static Document perform(AsynchronousRequest request) throws Exception {
		return AsynchronousClient.getInstance().performRequest(request);
	}

	private static String text(Document document, String name) {
		// Gives null when the element is absent, so the assertions can tell a missing
		// configuration value from an empty one.
		return document.getElementsByTagName(name).getLength() == 0 ? null : document.getElementsByTagName(name).item(0).getTextContent();
	}

	private String log(String name) throws IOException {
		// The logs lie under the folder's home and are named after the action, as in
		// getConfiguration.request.log.
		return Files.readString(new File(customers.getHome(), name).toPath());
	}

	@Test
	void setsGetsAndDeletesTheConfiguration() throws Exception {
		// This form passes level, size and inspection ids directly; the one-argument form below
		// takes them from the folder's TraceSettings, and the configuration then returned has no
		// Activity element.
		perform(new SetConfigurationRequest(customers, TraceLevel.DEBUG, 50, List.of("register")));
		Document configuration = perform(new GetConfigurationRequest(customers));
		assertEquals("DEBUG 50 register", text(configuration, "traceLevel") + " " + text(configuration, "maxSize") + " " + text(configuration, "Activity"));
		// The classifier sent to the host is the customer template's fully qualified name.
		assertTrue(log("getConfiguration.request.log").contains("<classifier>" + Templates.CUSTOMER + "</classifier>"));
		assertTrue(log("getConfiguration.response.log").contains("<traceLevel>DEBUG</traceLevel>"));

		customers.getTraceSettings().setTraceLevel(TraceLevel.ERROR);
		customers.getTraceSettings().setMaxSize(7);
		perform(new SetConfigurationRequest(customers));
		configuration = perform(new GetConfigurationRequest(customers));
		assertEquals("ERROR 7 null", text(configuration, "traceLevel") + " " + text(configuration, "maxSize") + " " + text(configuration, "Activity"));

		perform(new DeleteConfigurationRequest(customers));
		// After deletion the server returns a configuration without children, so traceLevel is
		// absent rather than empty.
		assertEquals(null, text(perform(new GetConfigurationRequest(customers)), "traceLevel"));
	}

	@Test
	void fetchesATraceIntoATestcaseUntilTheTracesAreDeleted() throws Exception {
		// One Entry per object of this classifier in the data file that carries a Trace; two are
		// expected.
		Document identifiers = perform(new GetIdentifiersRequest(customers));
		assertEquals(2, identifiers.getElementsByTagName("Entry").getLength());
		Identifier identifier = new Identifier(customers, identifiers.getElementsByTagName("Entry").item(0));
		PersistentStateTestcase testcase = new PersistentStateTestcase(new File(customers.getHome(), identifier.getIdentifier()), identifier);
		customers.add(testcase);

		perform(new GetTraceRequest(testcase));
		assertTrue(testcase.getRequestLog().getFile().isFile());
		// An empty state.diagram file marks the trace so that loadUmlTreeFromDisk reads the tree
		// from the fetched response; without it the load gives false.
		new File(testcase.getTraceFolder(), "state.diagram").createNewFile();
		assertTrue(testcase.loadUmlTreeFromDisk());
		assertTrue(testcase.getUmlTree().containsId("checkCredit"));

		perform(new DeleteAllTracesRequest(customers));
		assertEquals(0, perform(new GetIdentifiersRequest(customers)).getElementsByTagName("Entry").getLength());
		// With the traces deleted the server answers 404 for this identifier, which the client
		// reports as IOException.
		assertThrows(IOException.class, () -> perform(new GetTraceRequest(testcase)));
		// Reset brings the deleted traces back from the data file.
		perform(new ResetHostRequest(customers));
		assertEquals(2, perform(new GetIdentifiersRequest(customers)).getElementsByTagName("Entry").getLength());
	}

	@Test
	void listsGetsAndDeletesObjects() throws Exception {
		// Lists every object of the classifier, with or without a trace.
		assertEquals(2, perform(new ListObjectsRequest(customers)).getElementsByTagName("Object").getLength());
		assertTrue(log("listObjects.request.log").contains("<pstate>"));
		assertEquals("Muster AG", text(perform(new GetObjectRequest(customers, "customer-4711")), "name"));
		perform(new DeleteObjectRequest(customers, "customer-4711"));
		assertEquals(1, perform(new ListObjectsRequest(customers)).getElementsByTagName("Object").getLength());
		// The deleted object is unknown to the server, so the answer is 404 and the client throws.
		assertThrows(IOException.class, () -> perform(new GetObjectRequest(customers, "customer-4711")));
	}

	@Test
	void refusesWrongCredentialsAndContentTypesOtherThanXml() throws Exception {
		// Same template with the wrong password; the server answers 401.
		PersistentStateTestcaseFolder intruder = Templates.shopFolder(new File(tmp, "Other"), location, "user='tester' password='guess' ")
				.getPersitentStates().get(0);
		assertThrows(IOException.class, () -> perform(new ListObjectsRequest(intruder)));

		// A second server answers well-formed XML but labelled text/plain, so the failure can only
		// come from the content type.
		HttpServer plain = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		plain.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("<x/>".getBytes());
			exchange.close();
		});
		plain.start();
		try {
			PersistentStateTestcaseFolder other = Templates.shopFolder(new File(tmp, "Plain"),
					"http://localhost:" + plain.getAddress().getPort() + "/", "").getPersitentStates().get(0);
			assertThrows(IOException.class, () -> perform(new ListObjectsRequest(other)));
		} finally {
			// Stopped in finally so a failed assertion does not leave the second server bound to
			// its port.
			plain.stop(0);
		}
	}
}
