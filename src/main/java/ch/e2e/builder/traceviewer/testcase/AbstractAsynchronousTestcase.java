/*
 * Represents one traced identifier as a container node whose own directory holds
 * identifier.properties, the trace request and response logs, and the trace. Both protected
 * constructors run the private one. Creating from an Identifier then writes the properties file.
 * Loading from a home first reads that file back into an Identifier that has no parent. The
 * private constructor takes the trace settings from the identifier's parent folder when there is
 * one. It then adds the trace container that the subclass supplies.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.RequestLogFile;
import ch.e2e.builder.trace.testcase.ResponseLogFile;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.traceviewer.execute.Logging;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A testcase of one identifier, kept in its own home: the identifier, the logs of its trace
 * request and the trace.
 */
public abstract class AbstractAsynchronousTestcase extends TestcaseContainer implements Logging {
	private static final String IDENTIFIER_FILENAME = "identifier.properties";
	/**
	 * With this action the logs are trace.request.log and trace.response.log in the home.
	 */
	private static final String TRACE_ACTION = "trace";

	private final File home;
	private final Identifier identifier;
	private UmlTree umlTree;
	/**
	 * When the identifier has a parent, this is the folder's own settings object, so changes made
	 * through either side show in both.
	 */
	protected TraceSettings traceSettings;

	/**
	 * Stores the identifier in the home, so that the testcase can be loaded back from there.
	 */
	protected AbstractAsynchronousTestcase(File home, Identifier identifier, int type) {
		// The private constructor runs first, so the name, the settings and the trace container
		// exist before the directory and the file are written.
		this(home, type, identifier);
		home.mkdirs();
		Properties properties = new Properties();
		setProperty(properties, "classifier", identifier.getClassifier());
		setProperty(properties, "identifier", identifier.getIdentifier());
		// Null values are skipped, so the file holds only the fields the identifier has.
		setProperty(properties, "first.entry", identifier.getFirstEntry());
		setProperty(properties, "last.entry", identifier.getLastEntry());
		setProperty(properties, "displayname", identifier.getDisplayName());
		setProperty(properties, "location", identifier.getLocation());
		// The file is written as UTF-8 and read back with the same charset in loadIdentifier.
		try (Writer writer = new FileWriter(new File(home, IDENTIFIER_FILENAME), StandardCharsets.UTF_8)) {
			properties.store(writer, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @throws FileNotFoundException when the home holds no identifier
	 */
	protected AbstractAsynchronousTestcase(File home, int type) throws FileNotFoundException {
		this(home, type, loadIdentifier(home));
	}

	private AbstractAsynchronousTestcase(File home, int type, Identifier identifier) {
		super(home.getName(), type);
		this.home = home;
		this.identifier = identifier;
		// A loaded testcase has no parent, so it gets fresh defaults: level INFO, maximum size
		// 1000 and no inspection ids.
		traceSettings = identifier.getParent() != null ? identifier.getParent().getTraceSettings() : new TraceSettings();
		// The subclass hook is called during construction, before any field of the subclass is
		// set.
		add(createTraceContainer());
	}

	private static void setProperty(Properties properties, String key, Object value) {
		if (value != null) {
			properties.setProperty(key, value.toString());
		}
	}

	private static Identifier loadIdentifier(File home) throws FileNotFoundException {
		Properties properties = new Properties();
		try (Reader reader = new FileReader(new File(home, IDENTIFIER_FILENAME), StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (FileNotFoundException e) {
			// A missing identifier file is rethrown as is, so callers can tell an empty home from
			// other read errors, which become unchecked.
			throw e;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new Identifier(null, properties);
	}

	protected abstract TraceContainer createTraceContainer();

	public Identifier getIdentifier() {
		return identifier;
	}

	public String getLocation() {
		return identifier.getLocation();
	}

	public LogFile getRequestLog() {
		// Each call builds a new log object on the same file; writing through it replaces what an
		// earlier exchange logged.
		return new RequestLogFile(this, home, TRACE_ACTION);
	}

	public LogFile getResponseLog() {
		return new ResponseLogFile(this, home, TRACE_ACTION);
	}

	public File getResponseFile() {
		return getResponseLog().getFile();
	}

	public File getTraceFolder() {
		return home;
	}

	protected String read(File file) throws IOException {
		return Files.readString(file.toPath(), StandardCharsets.UTF_8);
	}

	public UmlTree getUmlTree() {
		return umlTree;
	}

	public void setUmlTree(UmlTree umlTree) {
		this.umlTree = umlTree;
	}

	/**
	 * Orders by identifier.
	 */
	@Override
	public int compareTo(Object o) {
		// Replaces the type-then-name order of TestcaseObject; comparing with any node that is not
		// such a testcase throws ClassCastException.
		return identifier.compareTo(((AbstractAsynchronousTestcase) o).identifier);
	}

	@Override
	protected void delete() throws FilesNotDeletedException {
		// Removes the whole home, with the properties, the logs and the trace;
		// TestcaseContainer.delete then drops the node from its parent's map.
		FileUtilities.deleteDirectory(home);
	}
}
