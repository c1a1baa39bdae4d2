package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.trace.execute.RequestExecuter;
import ch.e2e.builder.trace.request.RequestClient;

import org.w3c.dom.Document;

/**
 * Singleton client for the asynchronous requests; each call builds its own executer from the
 * request's log files.
 */
public class AsynchronousClient extends RequestClient {
	/**
	 * The AsynchronousClient is a singleton.
	 */
	private static AsynchronousClient client;
	
	private AsynchronousClient() {}

	public static AsynchronousClient getInstance() {
		// Lazy creation without synchronization, so two threads calling this at once may each
		// create an instance.
		if (client == null) {
			client = new AsynchronousClient();
		}
		return client;
	}

	/**
	 * The given request will be sent to the server. The actual response
	 * will immediately returned as a DOM object.
	 * 
	 * @param request
	 * @return the response
	 * @throws Exception
	 */
	public Document performRequest(AsynchronousRequest request) throws Exception {
		// Only XML content types are accepted for the response; the log files may be null when the
		// source is not an asynchronous folder.
		RequestExecuter executer = 
				new RequestExecuter(request.getRequestLog(), request.getResponseLog(), new String[] {"application/xml", "text/xml"});
		return performRequest(request, executer);
	}
}
