package com.obbenor.woodstock.util.frame.log;

/**
 * Told when a logger's level changes.
 */
public interface LoggerObserver {
	void levelChanged(Logger logger);
}
