package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.TestcaseObject;

/**
 * The trace node of a testcase.
 */
public class TraceContainer extends TestcaseObject {

	protected TraceContainer(String name) {
		// Type 50 sorts trace nodes after classes and testcase folders.
		super(name, 50);
	}
}
