// Stand-in for the host framework's log category (com.pelmevel.yfc.log): hands on to java.util.logging,
// verbose at FINEST, debug at FINE; a timer logs the time between its begin and end at FINEST.
package com.pelmevel.yfc.log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YFCLogCategory {
	private final Logger logger;
	private final ThreadLocal<Map<String, Long>> timers = ThreadLocal.withInitial(HashMap::new);

	private YFCLogCategory(String name) {
		logger = Logger.getLogger(name);
	}

	public static YFCLogCategory instance(Class<?> c) {
		return new YFCLogCategory(c.getName());
	}

	public void beginTimer(String name) {
		timers.get().put(name, System.nanoTime());
	}

	public void endTimer(String name) {
		Long start = timers.get().remove(name);
		if (start != null && logger.isLoggable(Level.FINEST)) {
			logger.finest(name + " took " + (System.nanoTime() - start) / 1000 + " us");
		}
	}

	public void verbose(String msg) {
		logger.finest(msg);
	}

	public void debug(String msg) {
		logger.fine(msg);
	}

	public void error(String msg) {
		logger.severe(msg);
	}

	public void error(String msg, Throwable t) {
		logger.log(Level.SEVERE, msg, t);
	}
}
