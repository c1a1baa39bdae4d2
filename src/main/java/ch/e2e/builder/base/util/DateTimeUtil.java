package ch.e2e.builder.base.util;

import java.time.Instant;

/**
 * Conversions of the ISO-8601 time stamps the host sends.
 */
public final class DateTimeUtil {

	private DateTimeUtil() {}

	/**
	 * @return the instant of the ISO-8601 text, or null for null or empty text
	 */
	public static Instant toInstant(String text) {
		// Any other text that is not an ISO-8601 instant throws DateTimeParseException.
		return text == null || text.isEmpty() ? null : Instant.parse(text);
	}
}
