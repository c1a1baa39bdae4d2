package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

/**
 * A node of the testcase tree: a name, a parent and a type that orders the nodes.
 */
public class TestcaseObject implements Comparable<Object> {
	private String name;
	private TestcaseContainer parent;
	/**
	 * The type is the first sort key and smaller types come first: classes 4, persistent-state
	 * folders 30, service folders 31, trace nodes 50.
	 */
	private final int type;

	public TestcaseObject(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TestcaseContainer getParent() {
		return parent;
	}

	/**
	 * Package-private, so the parent is set only by TestcaseContainer.add.
	 */
	void setParent(TestcaseContainer parent) {
		this.parent = parent;
	}

	/**
	 * Orders by type, then by name.
	 */
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for an object that is not a TestcaseObject.
		TestcaseObject other = (TestcaseObject) o;
		int result = Integer.compare(type, other.type);
		return result != 0 ? result : name.compareTo(other.name);
	}

	/**
	 * Removes what the node keeps on disk; a plain node keeps nothing.
	 */
	protected void delete() throws FilesNotDeletedException {
	}
}
