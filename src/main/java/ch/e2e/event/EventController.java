package ch.e2e.event;

import ch.e2e.logging.LogManager;

import java.util.EventObject;
import java.util.logging.Logger;

/**
 * Makes the events of the tool seen: each fired event is logged.
 */
public final class EventController {
	/**
	 * Every event is logged at WARNING, so the default java.util.logging setup, which prints INFO
	 * and above, shows it.
	 */
	private static final Logger LOGGER = LogManager.getLogger("ch.e2e.event");

	private EventController() {}

	public static void fire(EventObject event) {
		LOGGER.warning(event.getSource() + ": " + event);
	}
}
