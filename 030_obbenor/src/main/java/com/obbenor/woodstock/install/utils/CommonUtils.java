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

/**
 * Helpers the install programs share: running a command, copying files, building paths.
 */
public class CommonUtils {

	/**
	 * Runs the command (split at blanks), echoes what it prints and returns its exit code; -1 when
	 * it could not be run.
	 */
	public static int ExecuteCommand(String command) {
		try {
			Process p = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
			try (InputStream out = p.getInputStream()) {
				System.out.print(new String(out.readAllBytes()));
			}
			return p.waitFor();
		} catch (IOException e) {
			System.out.println("Cannot run " + command + ": " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return -1;
	}

	/** Copies from to to, making to's folder if needed; 0 when done, 1 when it failed. */
	public static int copyFile(String from, String to) {
		try {
			File target = new File(to);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException e) {
			System.out.println("Cannot copy " + from + " to " + to + ": " + e);
			return 1;
		}
	}

	/** The directory path with one separator at its end. */
	public static String AddDirSeparator(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public static int ExecuteCommand(String[] command) {
		return ExecuteCommand(command, null);
	}

	public static int ExecuteCommand(String command, String basedir) {
		return ExecuteCommand(command.trim().split("\\s+"), basedir);
	}

	/** Runs the command in basedir (when given), echoes what it prints and returns its exit code; -1 when it could not be run. */
	public static int ExecuteCommand(String[] command, String basedir) {
		try {
			ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
			if (basedir != null)
				pb.directory(new File(basedir));
			Process p = pb.start();
			try (InputStream out = p.getInputStream()) {
				System.out.print(new String(out.readAllBytes()));
			}
			return p.waitFor();
		} catch (IOException e) {
			System.out.println("Cannot run " + String.join(" ", command) + ": " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return -1;
	}

	/** The canonical path of a file. */
	public static String ensureFilePath(String path) throws IOException {
		return new File(path).getCanonicalPath();
	}

	/** The canonical path of a directory, ending with the file separator. */
	public static String ensureDirectoryPath(String path) throws IOException {
		return AddDirSeparator(new File(path).getCanonicalPath());
	}

	/** The properties of a file; empty when it cannot be read, which is reported. */
	public static Properties LoadPropertiesFile(String file) {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			System.out.println("Cannot read " + file + ": " + e);
		}
		return props;
	}

	public static void storePropertiesToFile(Properties props, String file) {
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			System.out.println("Cannot write " + file + ": " + e);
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
}
