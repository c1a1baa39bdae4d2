package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node holding children by name; by index they come in sorted order.
 */
public class TestcaseContainer extends TestcaseObject {
	/**
	 * Keyed by name: adding a child under a name already held replaces the earlier child, which
	 * still keeps this node as its parent.
	 */
	private final Map<String, TestcaseObject> children = new HashMap<>();

	public TestcaseContainer(String name, int type) {
		super(name, type);
	}

	/**
	 * @return the live name -> child map
	 */
	public Map<String, TestcaseObject> getChildren() {
		return children;
	}

	public void add(TestcaseObject child) {
		child.setParent(this);
		// The key is the name at this moment; a later setName on the child leaves it under the old
		// key.
		children.put(child.getName(), child);
	}

	public TestcaseObject get(String name) {
		return children.get(name);
	}

	public Object getChild(int index) {
		// Sorts on every call, by compareTo, so walking all indexes costs a sort per child.
		List<TestcaseObject> sorted = new ArrayList<>(children.values());
		Collections.sort(sorted);
		return sorted.get(index);
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * @return the child container of that name, created and added when missing and create is set
	 */
	public TestcaseContainer getContainer(String name, boolean create, int type) {
		// Throws ClassCastException when that name holds a node that is not a container.
		TestcaseContainer container = (TestcaseContainer) children.get(name);
		if (container == null && create) {
			container = new TestcaseContainer(name, type);
			add(container);
		}
		return container;
	}

	public void delete(TestcaseObject child) throws FilesNotDeletedException {
		// The child's files go first; when that throws, the child stays in the map.
		child.delete();
		children.remove(child.getName());
	}

	@Override
	protected void delete() throws FilesNotDeletedException {
		// Iterates over a copy because delete(child) removes entries from the map.
		for (TestcaseObject child : new ArrayList<>(children.values())) {
			delete(child);
		}
	}
}
