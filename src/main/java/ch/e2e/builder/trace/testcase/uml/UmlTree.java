package ch.e2e.builder.trace.testcase.uml;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The tree of a trace element, with the ids of the elements it holds.
 */
public class UmlTree {
	private final Set<String> ids = new HashSet<>();

	public UmlTree(Element trace, File traceFolder) {
		// getElementsByTagName("*") returns descendants only, so the root is collected on its own.
		// Duplicate ids collapse into one.
		collectId(trace);
		NodeList elements = trace.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			collectId((Element) elements.item(i));
		}
	}

	private void collectId(Element element) {
		if (element.hasAttribute("id")) {
			ids.add(element.getAttribute("id"));
		}
	}

	public boolean containsId(String id) {
		return ids.contains(id);
	}
}
