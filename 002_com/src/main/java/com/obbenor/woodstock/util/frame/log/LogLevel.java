package com.obbenor.woodstock.util.frame.log;

/**
 * A level of the platform log, in order: a logger set to one level writes the messages of that
 * level and of every level before it. The ordinal is the Logger.LOG_ value.
 */
public enum LogLevel {
	NONE, CRITICAL, ERROR, WARN, INFO, COMMTRACE, TIMING, DEBUG, ALL;

	public int intValue() {
		return ordinal();
	}

	/** The level of an int value; values past the ends give NONE or ALL. */
	public static LogLevel toLevel(int value) {
		LogLevel[] levels = values();
		return levels[Math.max(0, Math.min(value, levels.length - 1))];
	}

	/** The level of a name, in any case; an unknown name gives the default. */
	public static LogLevel toLevel(String name, LogLevel defaultLevel) {
		if (name != null) {
			for (LogLevel l : values()) {
				if (l.name().equalsIgnoreCase(name.trim()))
					return l;
			}
		}
		return defaultLevel;
	}
}
