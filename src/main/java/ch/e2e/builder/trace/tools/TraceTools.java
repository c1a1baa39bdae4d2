package ch.e2e.builder.trace.tools;

/**
 * Helpers for the trace tree.
 */
public final class TraceTools {
	private static final int PREFIX_LENGTH = 8;

	private TraceTools() {}

	/**
	 * Example: "http://host/x/ch.e2e.Customer" gives "customer": the last name of the key, lower
	 * case, letters and digits only, at most eight characters.
	 */
	public static String createPrefix(String key) {
		// With neither '/' nor '.', both indexes are -1 and the whole key is used. A key ending in
		// a separator gives an empty prefix. Example: "x/Order_Item2" gives "orderite".
		String name = key.substring(Math.max(key.lastIndexOf('/'), key.lastIndexOf('.')) + 1);
		String prefix = name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
		return prefix.length() > PREFIX_LENGTH ? prefix.substring(0, PREFIX_LENGTH) : prefix;
	}
}
