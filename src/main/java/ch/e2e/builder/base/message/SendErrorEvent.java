package ch.e2e.builder.base.message;

import java.util.EventObject;

/**
 * Tells that sending or receiving failed; it carries the error message.
 */
public class SendErrorEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String message;

	public SendErrorEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	/**
	 * Gives just the message, without the source.
	 */
	@Override
	public String toString() {
		return message;
	}
}
