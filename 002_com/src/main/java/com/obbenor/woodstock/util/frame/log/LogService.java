package com.obbenor.woodstock.util.frame.log;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The platform's named loggers. The "logService" properties define them: every key
 * "name.level", "name.file" or "name.class" (a Logger subclass) makes a logger "name". The logger
 * "default" is the one in {@link #out}, which the static log methods write to.
 */
public class LogService {
	public static final int LOG_DEBUG = Logger.LOG_DEBUG;
	public static final int LOG_ERROR = Logger.LOG_ERROR;
	private static final String DEFAULT = "default";

	public static Logger out = new Logger();

	private static Map<String, Logger> loggers = new HashMap<String, Logger>();
	private static boolean initialized;

	static {
		initialize();
	}

	/** (Re)builds the loggers from the "logService" properties. */
	public static synchronized void initialize() {
		Properties props = Manager.getProperties("logService");
		Map<String, Logger> built = new HashMap<String, Logger>();
		if (props != null) {
			for (Enumeration<?> e = props.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				int dot = key.lastIndexOf('.');
				if (dot <= 0)
					continue;
				String suffix = key.substring(dot + 1);
				String name = key.substring(0, dot);
				if ((suffix.equals("level") || suffix.equals("file") || suffix.equals("class")) && !built.containsKey(name))
					built.put(name, createLogger(props, name));
			}
		}
		if (!built.containsKey(DEFAULT)) {
			Logger l = new Logger();
			l.loadProperties(props != null ? props : new Properties(), DEFAULT);
			built.put(DEFAULT, l);
		}
		loggers = built;
		out = built.get(DEFAULT);
		initialized = true;
	}

	private static Logger createLogger(Properties props, String name) {
		Logger logger;
		String cls = props.getProperty(name + ".class");
		try {
			logger = cls == null ? new Logger() : (Logger) Class.forName(cls.trim()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			System.err.println("Cannot create logger " + name + " of class " + cls + ": " + e);
			logger = new Logger();
		}
		logger.loadProperties(props, name);
		return logger;
	}

	/** The named logger, or null when the properties define none of that name. */
	public static synchronized Logger getLogger(String name) {
		if (!initialized)
			initialize();
		return name == null ? null : loggers.get(name);
	}

	public static Logger defaultLogger() {
		return out;
	}

	public static void log(String msg) {
		out.log(msg);
	}

	public static void logDebug(String msg) {
		out.logDebug(msg);
	}

	public static void logError(String msg) {
		out.logError(msg);
	}

	public static void logException(Throwable t) {
		out.logException(t);
	}

	public static void logException(String msg, Throwable t) {
		out.logException(msg, t);
	}

	/** Logs an exception met by a component: component, subsystem and message key come first. */
	public static void logException(String component, String subsystem, String key, Throwable t) {
		out.logException(component + "/" + subsystem + ": " + key, t);
	}

	/** Logs a warning of a component by message key, with its arguments. */
	public static void logWarn(String component, String subsystem, String key, Object[] args) {
		out.logWarn(component + "/" + subsystem + ": " + key + (args == null ? "" : " " + java.util.Arrays.toString(args)));
	}
}
