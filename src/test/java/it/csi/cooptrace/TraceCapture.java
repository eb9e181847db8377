package it.csi.cooptrace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Collects what log4j writes to a logger and the loggers under it, such as the trace lines of
 * <componentname>.jmsAppender and the StopWatch lines of <componentname>.cooptrace.
 */
public class TraceCapture extends AppenderSkeleton {

	private final Logger logger;
	private final List<LoggingEvent> events = new CopyOnWriteArrayList<LoggingEvent>();

	public TraceCapture(String loggerName) {
		logger = Logger.getLogger(loggerName);
		logger.addAppender(this);
	}

	protected void append(LoggingEvent event) {
		events.add(event);
	}

	/**
	 * The messages written to the named logger.
	 */
	public List<String> messages(String loggerName) {
		List<String> messages = new ArrayList<String>();
		for (LoggingEvent event : events) {
			if (event.getLoggerName().equals(loggerName)) {
				messages.add(event.getRenderedMessage());
			}
		}
		return messages;
	}

	/**
	 * The trace lines of the component, split into their fields, once at least count are there.
	 */
	public List<String[]> traceLines(String component, int count) throws InterruptedException {
		for (int wait = 0; wait < 100 && messages(component + ".jmsAppender").size() < count; wait++) {
			Thread.sleep(50);
		}
		List<String[]> lines = new ArrayList<String[]>();
		for (String message : messages(component + ".jmsAppender")) {
			lines.add(message.split("\\|", -1));
		}
		return lines;
	}

	public void close() {
		logger.removeAppender(this);
	}

	public boolean requiresLayout() {
		return false;
	}
}
