package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
}
