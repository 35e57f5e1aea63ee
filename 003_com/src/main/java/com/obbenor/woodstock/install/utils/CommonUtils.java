package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/** File, properties and process helpers of the installer and of the programs it sets up. */
public class CommonUtils {

	/** Runs a command line (split at blanks), waits for it and gives its exit value; 1 when it cannot run. */
	public static int ExecuteCommand(String command) {
		return ExecuteCommand(command.trim().split("\\s+"), null);
	}

	public static int ExecuteCommand(String[] command) {
		return ExecuteCommand(command, null);
	}

	public static int ExecuteCommand(String command, String basedir) {
		return ExecuteCommand(command.trim().split("\\s+"), basedir);
	}

	/** Runs the command in basedir (when given) with its output passed through, and gives its exit value. */
	public static int ExecuteCommand(String[] command, String basedir) {
		try {
			ProcessBuilder pb = new ProcessBuilder(command).inheritIO();
			if (basedir != null)
				pb.directory(new File(basedir));
			return pb.start().waitFor();
		} catch (IOException e) {
			System.err.println("Cannot run " + String.join(" ", command) + ": " + e.getMessage());
			return 1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 1;
		}
	}

	/** The canonical path of a file. */
	public static String ensureFilePath(String path) throws IOException {
		return new File(path).getCanonicalPath();
	}

	/** The canonical path of a directory, ending with the file separator. */
	public static String ensureDirectoryPath(String path) throws IOException {
		String dir = new File(path).getCanonicalPath();
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	/** The properties of a file; empty when it cannot be read, which is reported. */
	public static Properties LoadPropertiesFile(String file) {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			System.err.println("Cannot read " + file + ": " + e.getMessage());
		}
		return props;
	}

	public static void storePropertiesToFile(Properties props, String file) {
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			System.err.println("Cannot write " + file + ": " + e.getMessage());
		}
	}

	public static String getJVMVendor() {
		return System.getProperty("java.vendor", "");
	}

	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	/** Ends the JVM with the code once its output is flushed, which some JVMs lose on a plain exit. */
	public static void exitForJVMBug(int code) {
		System.out.flush();
		System.err.flush();
		System.exit(code);
	}

	/** Copies from to to, making to's folder if needed; 0 when done, 1 when it failed. */
	public static int copyFile(String from, String to) {
		try {
			File target = new File(to);
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException e) {
			System.err.println("Cannot copy " + from + " to " + to + ": " + e.getMessage());
			return 1;
		}
	}

	/** The directory path with one separator at its end. */
	public static String AddDirSeparator(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
