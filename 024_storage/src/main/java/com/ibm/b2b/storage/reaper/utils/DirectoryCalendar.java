package com.ibm.b2b.storage.reaper.utils;

import com.ibm.b2b.storage.core.spi.exception.DirectoryCreateException;
import com.ibm.b2b.storage.core.spi.exception.DirectoryListException;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.reaper.logging.StorageReaperLogPortal;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * A tree of directories, one per UTC minute, under a base path: base/yyyy/MM/dd/HH/mm.
 */
public class DirectoryCalendar {

	public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");

	private static final StorageReaperLogPortal LOG = new StorageReaperLogPortal(DirectoryCalendar.class);

	/** Calendar fields of the levels below the base, and the width of each level's name. */
	private static final int[] LEVEL_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
	private static final int[] LEVEL_WIDTHS = {4, 2, 2, 2, 2};

	private final String base;

	public DirectoryCalendar(String base) {
		this.base = base;
	}

	/**
	 * @return the directory of the minute of date; it need not exist
	 */
	public String getPathForDate(Calendar date) throws StoreIOException {
		Calendar utc = toUtc(date);
		StringBuilder path = new StringBuilder(base);
		for (int level = 0; level < LEVEL_FIELDS.length; level++) {
			if (path.length() > 0 && path.charAt(path.length() - 1) != File.separatorChar) {
				path.append(File.separatorChar);
			}
			path.append(levelName(utc, level));
		}
		return path.toString();
	}

	/**
	 * @return the directory of the minute of date, created if it was missing
	 */
	public String ensurePathForDate(Calendar date) throws StoreIOException {
		String pathName = getPathForDate(date);
		Path path = Paths.get(pathName);
		try {
			Files.createDirectories(path);
		} catch (IOException e) {
			throw new DirectoryCreateException(path, e);
		}
		return pathName;
	}

	public boolean pathExistsFor(Calendar date) throws StoreIOException {
		return Files.isDirectory(Paths.get(getPathForDate(date)));
	}

	/**
	 * @param path a minute directory, or a file in one
	 * @return the UTC minute that the directory stands for
	 */
	public Calendar getDateForPath(Path path) throws StoreIOException {
		Path minuteDir = Files.isDirectory(path) ? path : path.getParent();
		Calendar date = new GregorianCalendar(UTC_TIME_ZONE);
		date.clear();
		Path dir = minuteDir;
		try {
			for (int level = LEVEL_FIELDS.length - 1; level >= 0; level--) {
				int value = Integer.parseInt(dir.getFileName().toString());
				date.set(LEVEL_FIELDS[level], LEVEL_FIELDS[level] == Calendar.MONTH ? value - 1 : value);
				dir = dir.getParent();
			}
		} catch (RuntimeException e) {
			throw new StoreIOException("not a calendar path: " + path, e);
		}
		date.getTimeInMillis();
		return date;
	}

	/**
	 * Finds the oldest minute directory. Empty directories on the way that lie wholly before now
	 * are removed, so that a reaped day is not walked again.
	 *
	 * @return the oldest minute with a directory, or null if there is none
	 */
	public Calendar getOldestDate(Calendar now) throws StoreIOException {
		return findOldest(Paths.get(base), 0, new int[LEVEL_FIELDS.length], toUtc(now));
	}

	private Calendar findOldest(Path dir, int level, int[] values, Calendar now) throws StoreIOException {
		for (Path child : sortedCalendarChildren(dir, level)) {
			values[level] = Integer.parseInt(child.getFileName().toString());
			if (level == LEVEL_FIELDS.length - 1) {
				return dateOf(values, level);
			}
			Calendar oldest = findOldest(child, level + 1, values, now);
			if (oldest != null) {
				return oldest;
			}
			Calendar end = dateOf(values, level);
			end.add(LEVEL_FIELDS[level], 1);
			if (!end.after(now)) {
				try {
					Files.deleteIfExists(child);
				} catch (IOException e) {
					LOG.logDeleteFailedWarning(child, e);
				}
			}
		}
		return null;
	}

	/**
	 * Removes the minute directory of date with everything in it. Files whose names start with
	 * keepPrefix are expected there; any other file is foreign and is reported before it goes.
	 */
	public void forceRemoveDirectory(Calendar date, String keepPrefix) throws StoreIOException {
		Path dir = Paths.get(getPathForDate(date));
		if (!Files.isDirectory(dir)) {
			return;
		}
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
			for (Path entry : entries) {
				if (!entry.getFileName().toString().startsWith(keepPrefix)) {
					LOG.logDeletingForeignWarning(entry);
				}
				delete(entry);
			}
		} catch (IOException e) {
			throw new DirectoryListException(dir, e);
		}
		try {
			Files.deleteIfExists(dir);
		} catch (IOException e) {
			LOG.logDeleteFailedWarning(dir, e);
		}
	}

	private void delete(Path path) throws IOException {
		if (Files.isDirectory(path) && !Files.isSymbolicLink(path)) {
			try (DirectoryStream<Path> entries = Files.newDirectoryStream(path)) {
				for (Path entry : entries) {
					delete(entry);
				}
			}
		}
		try {
			Files.deleteIfExists(path);
		} catch (IOException e) {
			LOG.logDeleteFailedWarning(path, e);
		}
	}

	private List<Path> sortedCalendarChildren(Path dir, int level) throws StoreIOException {
		List<Path> children = new ArrayList<Path>();
		if (!Files.isDirectory(dir)) {
			return children;
		}
		try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
			for (Path entry : entries) {
				String name = entry.getFileName().toString();
				if (name.length() == LEVEL_WIDTHS[level] && name.chars().allMatch(Character::isDigit) && Files.isDirectory(entry)) {
					children.add(entry);
				}
			}
		} catch (IOException e) {
			throw new DirectoryListException(dir, e);
		}
		Collections.sort(children);
		return children;
	}

	private static Calendar dateOf(int[] values, int lastLevel) {
		Calendar date = new GregorianCalendar(UTC_TIME_ZONE);
		date.clear();
		date.set(Calendar.DAY_OF_MONTH, 1);
		for (int level = 0; level <= lastLevel; level++) {
			date.set(LEVEL_FIELDS[level], LEVEL_FIELDS[level] == Calendar.MONTH ? values[level] - 1 : values[level]);
		}
		date.getTimeInMillis();
		return date;
	}

	private static String levelName(Calendar utc, int level) {
		int value = utc.get(LEVEL_FIELDS[level]);
		if (LEVEL_FIELDS[level] == Calendar.MONTH) {
			value++;
		}
		return String.format("%0" + LEVEL_WIDTHS[level] + "d", value);
	}

	private static Calendar toUtc(Calendar date) {
		Calendar utc = new GregorianCalendar(UTC_TIME_ZONE);
		utc.setTimeInMillis(date.getTimeInMillis());
		return utc;
	}
}
