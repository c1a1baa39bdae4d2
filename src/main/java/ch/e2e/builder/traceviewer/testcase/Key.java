package ch.e2e.builder.traceviewer.testcase;

/**
 * A primary key of a persistent-state testcase: its name and value.
 */
public class Key {
	private final String name;
	private final String value;

	/**
	 * The name pairs with one of the folder's primary-key names.
	 */
	public Key(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
