/*
 * Builds the "setConfiguration" request for a testcase folder. It writes the trace level, the
 * maximum size and, when there are any, the inspection ids as child elements of the request root,
 * and keeps the same values for the getters. The single-argument constructor fills them from the
 * folder's proposed settings.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import java.util.Collection;

import org.w3c.dom.Element;

public class SetConfigurationRequest extends AsynchronousRequest {
	private static final String ACTION = "setConfiguration";
	private int traceMaxSize;
	private TraceSettings.TraceLevel traceLevel;
	/**
	 * Keeps the collection passed in, so the getter returns that same reference.
	 */
	private final Collection<String> inspectionIds;
	private AbstractAsyncTestcaseFolder testcaseFolder;

	public SetConfigurationRequest(AbstractAsyncTestcaseFolder testcaseFolder, TraceSettings.TraceLevel traceLevel, int traceMaxSize,
			Collection<String> inspectionIds) {
		// super() must run first because it creates the request document that the elements below
		// are added to.
		super(ACTION, testcaseFolder.getClassifier(), testcaseFolder.getCredentials());
		
		Element traceLevelNode = getRequest().createElement("traceLevel");
		// A null traceLevel throws NullPointerException here.
		traceLevelNode.appendChild(getRequest().createTextNode(traceLevel.toString()));
		getRequest().getDocumentElement().appendChild(traceLevelNode);

		Element maxSizeNode = getRequest().createElement("maxSize");
		maxSizeNode.appendChild(getRequest().createTextNode(String.valueOf(traceMaxSize)));
		getRequest().getDocumentElement().appendChild(maxSizeNode);

		// add InspectionList
		if (inspectionIds != null && !inspectionIds.isEmpty()) {
			Element inspectionListNode = getRequest().createElement("InspectionList");
			for (String inspectionId : inspectionIds) {
				Element activityNode = getRequest().createElement("Activity");
				activityNode.setTextContent(inspectionId);
				inspectionListNode.appendChild(activityNode);
			}
			getRequest().getDocumentElement().appendChild(inspectionListNode);
		}
		
		this.testcaseFolder = testcaseFolder;
		this.traceLevel = traceLevel;
		this.traceMaxSize = traceMaxSize;
		// The fields are set after the document is built, so later changes to the collection do
		// not alter the request already created.
		this.inspectionIds = inspectionIds;
	}

	public SetConfigurationRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		// Reads level, size and ids from the folder's proposed settings.
		this(testcaseFolder, testcaseFolder.getProposedTraceLevel(), testcaseFolder.getProposedTraceMaxSize(),
				testcaseFolder.getProposedInspectionIds());
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return testcaseFolder.getLocation();
	}

	/**
	 * @return the source
	 */
	@Override
	public AbstractAsyncTestcaseFolder getSource() {
		return testcaseFolder;
	}

	/**
	 * @return the traceMaxSize
	 */
	public int getTraceMaxSize() {
		return traceMaxSize;
	}

	/**
	 * @return the traceLevel
	 */
	public TraceSettings.TraceLevel getTraceLevel() {
		return traceLevel;
	}

	/**
	 * @return the inspectionIds
	 */
	public Collection<String> getInspectionIds() {
		return inspectionIds;
	}

}
