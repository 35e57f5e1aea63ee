package com.obbenor.perimeter.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.log4j.Logger;

public class ThreadLimitCounter {

	private static Logger logger = PlatformFactory.getLogger();

	public static void main(String[] args) {
		System.out.println("The thread count is " + getLimit());
	}

	/**
	 * This will create a new JVM which will then attempt to find out how
	 * many threads can be created within this machine.  The call can then
	 * return the information or default to a value of 900 as being the 
	 * THREAD_MAX_LIMIT if it cannot find an appropriate limit.
	 * 
	 * @return number of threads that this machine will allow to be spawned
	 */
	public static int getLimit() {
		// Returned unchanged when the child JVM cannot be run or prints no number.
		int count = 900;

		String javaHome = System.getProperty("java.home");
		String javapath = System.getProperty("java.class.path");
		String javaCommand = javaHome + File.separator + "bin" + File.separator
				+ "java";
		String jarLoc = null;

		Runtime r = Runtime.getRuntime();

		try {
			String classNamePath = "/com/obbenor/perimeter/util/InternalThreadCounter.class";
			URL url = new ThreadLimitCounter().getClass()
					.getResource(classNamePath);

			if (url != null) {
				String path = url.getPath();
				if (path != null) {
					// A resource inside a jar has a path like "file:/a/b.jar!/com/...". The text
					// between the first ':' and the last '!' is the jar's file path.
					int index1 = path.indexOf(":");
					int index2 = path.lastIndexOf("!");

					if (index1 >= 0 && index2 >= 0) {
						jarLoc = path.substring(index1 + 1, index2);
						System.out.println("Jar location is " + jarLoc);
					}
				}
			}

			String className = "com.obbenor.perimeter.util.InternalThreadCounter";

			if (jarLoc == null) {
				javaCommand += (" -classpath " + javapath + " " + className);
			} else {
				javaCommand += (" -classpath " + javapath
						+ File.pathSeparator + jarLoc + " " + className);
			}

			// The child JVM prints the thread count; the JVM's own warnings ("[warning][os,thread]
			// Failed to start thread ...") come on the same output before it.
			Process p = r.exec(javaCommand);

			InputStream inp = p.getInputStream();
			BufferedReader binp = new BufferedReader(new InputStreamReader(inp));

			String inLine;
			while ((inLine = binp.readLine()) != null) {
				try {
					count = Integer.parseInt(inLine.trim());
				} catch (NumberFormatException e) {
					// a warning of the JVM
				}
			}

			inp = p.getErrorStream();
			binp = new BufferedReader(new InputStreamReader(inp));

			while ((inLine = binp.readLine()) != null) {
				System.out.println(inLine);
			}
		} catch (Throwable ex) {
			if (logger.isDebugEnabled())
				logger.debug(ex);
		}

		return count;
	}
}
