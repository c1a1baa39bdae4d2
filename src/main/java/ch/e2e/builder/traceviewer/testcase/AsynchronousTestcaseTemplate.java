package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.traceviewer.execute.Logging;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The template of an asynchronous testcase folder, read from the attributes of its element:
 * location (the host URL), fullQualifiedName, persistentState="true" or service, asynchronousClass
 * and classStereotype, the optional user and password, and one PrimaryKey element per key name.
 */
public class AsynchronousTestcaseTemplate implements Logging {
	private final Element element;

	public AsynchronousTestcaseTemplate(Element element) {
		this.element = element;
	}

	/**
	 * An unreadable file gives a template with neither persistent state nor service.
	 */
	public AsynchronousTestcaseTemplate(File file) {
		// Parse and read errors are only logged; with no element, every getter gives null,
		// isPersistentState false and the key names an empty list.
		Element read = null;
		try {
			read = DomUtilities.parse(Files.readString(file.toPath()), false, false, false).getDocumentElement();
		} catch (Exception e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
		}
		element = read;
	}

	private String getAttribute(String name) {
		// DOM returns "" for a missing attribute, so missing and empty both give null.
		String value = element != null ? element.getAttribute(name) : "";
		return value.isEmpty() ? null : value;
	}

	public boolean isPersistentState() {
		// Only "true", in any case, counts; a missing attribute is false.
		return Boolean.parseBoolean(getAttribute("persistentState"));
	}

	public String getService() {
		return getAttribute("service");
	}

	public String getAsynchronousClass() {
		return getAttribute("asynchronousClass");
	}

	public String getClassStereotype() {
		return getAttribute("classStereotype");
	}

	public String getLocation() {
		return getAttribute("location");
	}

	public String getFullQualifiedName() {
		return getAttribute("fullQualifiedName");
	}

	public String getUser() {
		return getAttribute("user");
	}

	public String getPassword() {
		return getAttribute("password");
	}

	public List<String> getPrimaryKeyNames() {
		List<String> names = new ArrayList<>();
		// Searches all descendants in document order, which sets the key order; an empty
		// PrimaryKey gives "".
		NodeList keys = element != null ? element.getElementsByTagName("PrimaryKey") : null;
		for (int i = 0; keys != null && i < keys.getLength(); i++) {
			names.add(keys.item(i).getTextContent());
		}
		return names;
	}

	/**
	 * Writes the given element, not the template's own, and replaces the file.
	 */
	public void write(File file, Element element) throws TransformerException, IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			DomUtilities.write(element, out);
		}
	}
}
