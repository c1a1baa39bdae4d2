package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.traceviewer.testcase.PersistentStateTestcase;

/**
 * The trace node of a persistent-state testcase.
 */
public class PersistentStateTraceContainer extends TraceContainer {

	public PersistentStateTraceContainer(PersistentStateTestcase testcase) {
		// Always named "State".
		super("State");
	}
}
