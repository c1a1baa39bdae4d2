/*
 * Checks a PersistentStateTestcase under the customer folder: how it turns its display name into
 * Key children, and when loadUmlTreeFromDisk finds a trace tree, either in state.diagram.xml or,
 * in the older form, in the response file behind a state.diagram marker. The setup gives it the
 * display name 4711,CH,extra against the folder's two key names number and country.
 */
package ch.e2e.builder.traceviewer.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistentStateTestcaseTest {
	private static final String TRACE_LOG = "<b:TraceLog xmlns:b='http://e2e.ch/bridge'><b:Activity id='register'/></b:TraceLog>";

	@TempDir
	File tmp;

	private PersistentStateTestcaseFolder customers;
	private PersistentStateTestcase testcase;

	@BeforeEach
	void createTestcase() throws Exception {
		customers = Templates.shopFolder(new File(tmp, "Shop"), "http://localhost:1/host", "").getPersitentStates().get(0);
		Identifier identifier = new Identifier(customers, Templates.parse("<Entry><Identifier>c-1</Identifier>"
				+ "<LastEntry>2026-11-02T08:30:00Z</LastEntry><DisplayName>4711,CH,extra</DisplayName></Entry>").item(0));
		testcase = new PersistentStateTestcase(new File(customers.getHome(), "c-1"), identifier);
		customers.add(testcase);
	}

	@Test
	void pairsItsKeysWithTheFolderKeyNamesBeforeItsTrace() {
		// Three values meet two key names: only the first two become Key children, extra is
		// dropped, and the TraceContainer follows them.
		testcase.setPrimaryKeys(customers);
		assertEquals(3, testcase.getChildCount());
		Key number = (Key) testcase.getChild(0);
		Key country = (Key) testcase.getChild(1);
		assertEquals("number=4711 country=CH", number.getName() + "=" + number.getValue() + " " + country.getName() + "=" + country.getValue());
		assertTrue(testcase.getChild(2) instanceof TraceContainer);
	}

	@Test
	void loadsTheUmlTreeFromTheDiagramOrTheOldResponseFile() throws Exception {
		// Of the two inspection ids only register occurs in the trace, so the proposed ids keep
		// just that one.
		customers.getTraceSettings().setInspectionIds(List.of("register", "gone"));
		Files.writeString(new File(testcase.getTraceFolder(), "state.diagram.xml").toPath(), TRACE_LOG);
		assertTrue(testcase.loadUmlTreeFromDisk());
		assertTrue(testcase.getUmlTree().containsId("register"));
		assertEquals(List.of("register"), customers.getProposedInspectionIds());

		// the old form: a state.diagram marker, and the trace in the response file
		new File(testcase.getTraceFolder(), "state.diagram.xml").delete();
		new File(testcase.getTraceFolder(), "state.diagram").createNewFile();
		Files.writeString(testcase.getResponseFile().toPath(), "<TraceResponse><Trace>" + TRACE_LOG + "</Trace></TraceResponse>");
		// This constructor reads the testcase back from its trace folder, identifier included.
		PersistentStateTestcase reloaded = new PersistentStateTestcase(testcase.getTraceFolder());
		assertEquals(testcase.getIdentifier(), reloaded.getIdentifier());
		assertTrue(reloaded.loadUmlTreeFromDisk());
		assertTrue(reloaded.getUmlTree().containsId("register"));
	}

	@Test
	void loadsNoUmlTreeWithoutDiagramOrWithTwoTraceLogs() throws Exception {
		assertFalse(testcase.loadUmlTreeFromDisk());
		new File(testcase.getTraceFolder(), "state.diagram").createNewFile();
		// Two TraceLog elements in one response file make the load fail and leave the tree null.
		Files.writeString(testcase.getResponseFile().toPath(), "<r>" + TRACE_LOG + TRACE_LOG + "</r>");
		assertFalse(testcase.loadUmlTreeFromDisk());
		assertNull(testcase.getUmlTree());
		// A trace folder that does not exist fails with FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> new PersistentStateTestcase(new File(tmp, "nothing")));
	}
}
