package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.uml.UmlTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The trace level, maximum size and inspected activity ids proposed for a host.
 */
public class TraceSettings {

	/**
	 * The name is what the host receives.
	 */
	public enum TraceLevel {
		/**
		 * Renaming a constant changes what the host receives.
		 */
		OFF, ERROR, INFO, DEBUG
	}

	/**
	 * The defaults are INFO and a maximum size of 1000.
	 */
	private TraceLevel traceLevel = TraceLevel.INFO;
	private int maxSize = 1000;
	private final List<String> inspectionIds = new ArrayList<>();

	public TraceLevel getTraceLevel() {
		return traceLevel;
	}

	public void setTraceLevel(TraceLevel traceLevel) {
		this.traceLevel = traceLevel;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * The live list; changes go straight into the settings.
	 */
	public List<String> getInspectionIds() {
		return inspectionIds;
	}

	public void setInspectionIds(Collection<String> inspectionIds) {
		// Copies the given ids. Passing this object's own list empties it, since the clear runs
		// first.
		this.inspectionIds.clear();
		this.inspectionIds.addAll(inspectionIds);
	}

	/**
	 * Drops the inspection ids that the tree does not hold.
	 */
	public void checkInspection(UmlTree umlTree) {
		// Ids are compared exactly, against the ids of all elements in the tree.
		inspectionIds.removeIf(id -> !umlTree.containsId(id));
	}
}
