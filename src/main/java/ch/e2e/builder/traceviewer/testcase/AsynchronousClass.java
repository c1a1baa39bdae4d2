package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.TestcaseContainer;

/**
 * The class of an asynchronous service, holding its testcase folders.
 */
public class AsynchronousClass extends TestcaseContainer {
	private final String stereotype;

	public AsynchronousClass(String name, String stereotype) {
		// Type 4 sorts classes before folders (30, 31) and trace nodes (50). The stereotype may be
		// null.
		super(name, 4);
		this.stereotype = stereotype;
	}

	public String getStereotype() {
		return stereotype;
	}
}
