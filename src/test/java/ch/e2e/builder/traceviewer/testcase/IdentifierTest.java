/*
 * Checks Identifier as built from a host Entry element and from saved Properties: its fields, how
 * the display name splits into primary-key values, equality, sort order and dummy identifiers.
 * fromHost wraps the given fields in an Entry for the customer folder, whose location the
 * identifier takes over.
 */
package ch.e2e.builder.traceviewer.testcase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.e2e.resource.Properties;

import java.io.File;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IdentifierTest {
	@TempDir
	File tmp;

	private PersistentStateTestcaseFolder customers;

	@BeforeEach
	void createFolder() throws Exception {
		customers = Templates.shopFolder(new File(tmp, "Shop"), "http://localhost:1/host", "").getPersitentStates().get(0);
	}

	private Identifier fromHost(String identifier, String lastEntry, String displayName) throws Exception {
		// Templates.parse returns the children of a wrapper element, so item(0) is the Entry
		// itself.
		return new Identifier(customers, Templates.parse("<Entry><Classifier>" + Templates.CUSTOMER + "</Classifier><Identifier>"
				+ identifier + "</Identifier><FirstEntry>2026-11-01T08:00:00Z</FirstEntry><LastEntry>" + lastEntry
				+ "</LastEntry><DisplayName>" + displayName + "</DisplayName></Entry>").item(0));
	}

	@Test
	void readsAHostNodePropertiesAndTheDummy() throws Exception {
		Identifier identifier = fromHost("c-1", "2026-11-02T09:30:00+01:00", "4711,CH");
		assertEquals(Templates.CUSTOMER, identifier.getClassifier());
		assertEquals("c-1", identifier.getIdentifier());
		// A last entry given with an offset becomes an instant: 09:30 at +01:00 equals 08:30Z.
		assertEquals(Instant.parse("2026-11-02T08:30:00Z"), identifier.getLastEntry());
		assertEquals("http://localhost:1/host", identifier.getLocation());
		assertEquals(List.of("4711", "CH"), identifier.getPrimaryKeyValues());
		// toString is the display name followed by the folder location in brackets.
		assertEquals("4711,CH [http://localhost:1/host]", identifier.toString());

		Properties properties = new Properties();
		properties.setProperty("identifier", "c-1");
		properties.setProperty("first.entry", "2026-11-01T08:00:00Z");
		properties.setProperty("last.entry", "2026-11-02T08:30:00Z");
		properties.setProperty("displayname", "4711,CH");
		// Saved properties carry their own location, which wins over the folder's; no classifier
		// is read from them.
		properties.setProperty("location", "elsewhere");
		Identifier loaded = new Identifier(customers, properties);
		assertEquals("elsewhere", loaded.getLocation());
		assertNull(loaded.getClassifier());
		// Equal despite a different location and classifier, so neither takes part in equality or
		// the hash, while a later last entry alone breaks equality.
		assertEquals(identifier, loaded);
		assertEquals(identifier.hashCode(), loaded.hashCode());
		assertNotEquals(identifier, fromHost("c-1", "2026-11-03T08:30:00Z", "4711,CH"));

		Identifier dummy = Identifier.createDummyIdentifier(customers);
		assertEquals("dummy", dummy.getIdentifier());
		assertEquals(dummy.getFirstEntry(), dummy.getLastEntry());
		// Each dummy gets its own display name, and its first and last entries are equal.
		assertNotEquals(dummy.getDisplayName(), Identifier.createDummyIdentifier(customers).getDisplayName());
	}

	@Test
	void emptyDisplayNameGivesOneEmptyKeyAndTheLastEntryAsName() throws Exception {
		Identifier identifier = fromHost("c-1", "2026-11-02T08:30:00Z", "");
		// An empty display name still yields one key, the empty string, and toString falls back to
		// the last entry.
		assertEquals(List.of(""), identifier.getPrimaryKeyValues());
		assertEquals("2026-11-02T08:30:00Z [http://localhost:1/host]", identifier.toString());
	}

	@Test
	void splitsPrimaryKeysOnUnescapedCommas() throws Exception {
		// The text is a\,b,c\\,d, so an escaped comma stays in its value, a doubled backslash
		// becomes one and lets the next comma split, and the trailing comma adds an empty last
		// key.
		assertEquals(List.of("a,b", "c\\", "d", ""), fromHost("c-1", "2026-11-02T08:30:00Z", "a\\,b,c\\\\,d,").getPrimaryKeyValues());
	}

	@Test
	void ordersNewestFirstAndUndatedLast() throws Exception {
		Identifier old = fromHost("old", "2026-11-01T09:00:00Z", "old");
		Identifier newest = fromHost("new", "2026-11-05T09:00:00Z", "new");
		// An empty LastEntry counts as undated and sorts after all dated ones, which go newest
		// first.
		Identifier undated = fromHost("undated", "", "undated");
		List<Identifier> identifiers = new ArrayList<>(List.of(undated, old, newest));
		Collections.sort(identifiers);
		assertEquals(List.of(newest, old, undated), identifiers);
	}
}
