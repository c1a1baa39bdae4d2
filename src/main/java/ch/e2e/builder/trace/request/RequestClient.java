package ch.e2e.builder.trace.request;

import ch.e2e.builder.trace.execute.RequestExecuter;

import org.w3c.dom.Document;

/**
 * Sends requests through an executer and hands each its response.
 */
public class RequestClient {

	public Document performRequest(AbstractRequest request, RequestExecuter executer) throws Exception {
		// When the executer throws, the exception propagates and the request gets no response.
		Document response = executer.execute(request);
		request.setResponse(response);
		return response;
	}
}
