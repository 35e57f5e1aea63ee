package com.obbenor.woodstock.util.frame.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * A named platform logger. It writes the messages of its level and the levels before it, each
 * with time, level and logger name, to its file, or to standard error when it has none.
 * LogService builds the named loggers from the "logService" properties.
 */
public class Logger {
	public static final int LOG_NONE = 0;
	public static final int LOG_CRITICAL = 1;
	public static final int LOG_ERROR = 2;
	public static final int LOG_WARN = 3;
	public static final int LOG_INFO = 4;
	public static final int LOG_COMMTRACE = 5;
	public static final int LOG_TIMING = 6;
	public static final int LOG_DEBUG = 7;
	public static final int LOG_ALL = 8;

	/** True while the level writes debug messages; callers test it before building a message. */
	public boolean debug;

	protected String name = "default";
	private LogLevel level = LogLevel.ERROR;
	private PrintStream stream;
	private LoggerObserver levelChangeListener;

	public Logger() {
	}

	/**
	 * Takes the settings of the logger "name" from the properties: name.level (a LogLevel name)
	 * and name.file (the log file; a relative one is taken under log_directory).
	 */
	public void loadProperties(Properties props, String name) {
		this.name = name;
		String file = props.getProperty(name + ".file");
		if (file != null && file.trim().length() > 0) {
			File f = new File(file.trim());
			if (!f.isAbsolute() && props.getProperty("log_directory") != null)
				f = new File(props.getProperty("log_directory"), file.trim());
			try {
				if (f.getParentFile() != null)
					f.getParentFile().mkdirs();
				stream = new PrintStream(new FileOutputStream(f, true), true, "UTF-8");
			} catch (IOException e) {
				System.err.println("Cannot open log file " + f + ": " + e);
			}
		}
		logLevel(LogLevel.toLevel(props.getProperty(name + ".level"), LogLevel.ERROR));
	}

	public String getName() {
		return name;
	}

	public boolean logOn(int level) {
		return level != LOG_NONE && level <= this.level.intValue();
	}

	public boolean isDebug() {
		return debug;
	}

	public LogLevel logLevel() {
		return level;
	}

	public void logLevel(int level) {
		logLevel(LogLevel.toLevel(level));
	}

	public void logLevel(LogLevel level) {
		this.level = level;
		debug = logOn(LOG_DEBUG);
		if (levelChangeListener != null)
			levelChangeListener.levelChanged(this);
	}

	public void setLevelChangeListener(LoggerObserver listener) {
		this.levelChangeListener = listener;
	}

	/** Writes the message whatever the level, as long as the logger is not set to NONE. */
	public void log(String msg) {
		if (level != LogLevel.NONE)
			write("ALWAYS", msg, null);
	}

	public void logCritical(String msg) {
		logAt(LOG_CRITICAL, msg, null);
	}

	public void logError(String msg) {
		logAt(LOG_ERROR, msg, null);
	}

	public void logWarn(String msg) {
		logAt(LOG_WARN, msg, null);
	}

	public void logInfo(String msg) {
		logAt(LOG_INFO, msg, null);
	}

	public void logCommTrace(String msg) {
		logAt(LOG_COMMTRACE, msg, null);
	}

	public void logDebug(String msg) {
		logAt(LOG_DEBUG, msg, null);
	}

	public void logDebug(String msg, Throwable t) {
		logAt(LOG_DEBUG, msg, t);
	}

	public void logException(Throwable t) {
		logAt(LOG_ERROR, String.valueOf(t), t);
	}

	public void logException(String msg, Throwable t) {
		logAt(LOG_ERROR, msg, t);
	}

	private void logAt(int level, String msg, Throwable t) {
		if (logOn(level))
			write(LogLevel.toLevel(level).toString(), msg, t);
	}

	/** Writes one entry; subclasses send entries elsewhere. */
	public void write(String level, String message, Throwable throwable) {
		PrintStream out = stream != null ? stream : System.err;
		synchronized (out) {
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + " [" + name + "] " + message);
			if (throwable != null)
				throwable.printStackTrace(out);
		}
	}
}
