/*
 * Small working replacement for the maker's timing utility (not served): measures the time from
 * start() to stop(), or to now when stop() was not called, and writes it to the log4j logger
 * named by the category.
 */
package it.csi.util.performance;

import org.apache.log4j.Logger;

public class StopWatch {

	private final Logger logger;
	private long startTime;
	private long stopTime = -1;

	public StopWatch(String category) {
		logger = Logger.getLogger(category);
	}

	public void start() {
		startTime = System.currentTimeMillis();
		stopTime = -1;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public void dumpElapsed(String service, String operation, String ctx, String msg) {
		long end = stopTime < 0 ? System.currentTimeMillis() : stopTime;
		logger.info("[StopWatch] " + service + "::" + operation + " " + ctx + " elapsed="
				+ (end - startTime) + " ms " + msg);
	}
}
