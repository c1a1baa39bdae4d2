package ch.e2e.resource;

/**
 * Properties of the tool, read by key.
 */
public class Properties extends java.util.Properties {
	/**
	 * Adds no fields, so the version can stay 1 for serialized instances.
	 */
	private static final long serialVersionUID = 1L;
}
