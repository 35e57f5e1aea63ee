package com.ibm.b2b.storage.reaper.memento;

import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.reaper.logging.StorageReaperLogPortal;
import com.ibm.b2b.storage.reaper.utils.DirectoryCalendar;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeSet;

/**
 * The days on which the reaper ran, one UTC day (yyyyMMdd) a line in a memento file. Reaping is
 * allowed only once the last dayCount mementos lie within dayRange days, so that a clock that
 * jumps does not expire blobs early.
 */
public class MementoList {

	private static final StorageReaperLogPortal LOG = new StorageReaperLogPortal(MementoList.class);

	private static final String DAY_FORMAT = "yyyyMMdd";

	private final Path mementoFile;
	private final int dayCount;
	private final int dayRange;

	public MementoList(String mementoFileName, int dayCount, int dayRange) throws StoreInvalidValueException {
		if (dayCount < 1) {
			throw new StoreInvalidValueException("mementoDayCount", Integer.toString(dayCount), "greater than 0");
		}
		if (dayRange < dayCount - 1) {
			throw new StoreInvalidValueException("acceptableMementoDayRange", Integer.toString(dayRange), "at least mementoDayCount - 1");
		}
		this.mementoFile = Paths.get(mementoFileName);
		this.dayCount = dayCount;
		this.dayRange = dayRange;
	}

	/**
	 * Records today, keeps the last dayCount days (later ones than today are dropped) and tells
	 * whether they are enough and close enough together.
	 */
	public boolean isMementoRangeAcceptable() throws StoreIOException {
		String today = format(new GregorianCalendar(DirectoryCalendar.UTC_TIME_ZONE));
		TreeSet<String> days = new TreeSet<String>(read());
		days.add(today);
		days.removeIf(day -> day.compareTo(today) > 0);
		while (days.size() > dayCount) {
			days.pollFirst();
		}
		write(days);

		if (days.size() < dayCount) {
			LOG.logInsufficientMementoCountWarning(days.size(), dayCount);
			return false;
		}
		Calendar earliest = parse(days.first());
		Calendar latest = parse(days.last());
		long spanDays = (latest.getTimeInMillis() - earliest.getTimeInMillis()) / (24L * 60 * 60 * 1000);
		if (spanDays > dayRange) {
			LOG.logInsufficientMementoDateRangeWarning(earliest, latest, dayRange);
			return false;
		}
		return true;
	}

	/**
	 * An unreadable memento file is deleted and counting starts again.
	 */
	private List<String> read() throws StoreIOException {
		List<String> days = new ArrayList<String>();
		if (!Files.exists(mementoFile)) {
			return days;
		}
		try {
			for (String line : Files.readAllLines(mementoFile, StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					days.add(format(parse(line.trim())));
				}
			}
			return days;
		} catch (IOException | StoreIOException e) {
			try {
				Files.delete(mementoFile);
				LOG.logMementoDeleteFailWarning(mementoFile, e);
			} catch (IOException e2) {
				LOG.logMementoDeleteSecondaryFailWarning(mementoFile, e, e2);
				throw new StoreIOException("memento file " + mementoFile + " can be neither read nor deleted", e2);
			}
			return new ArrayList<String>();
		}
	}

	private void write(TreeSet<String> days) throws StoreIOException {
		try {
			Files.write(mementoFile, days, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new StoreIOException("memento file " + mementoFile + " cannot be written", e);
		}
	}

	private static String format(Calendar day) {
		SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT);
		format.setTimeZone(DirectoryCalendar.UTC_TIME_ZONE);
		return format.format(day.getTime());
	}

	private static Calendar parse(String day) throws StoreIOException {
		SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT);
		format.setTimeZone(DirectoryCalendar.UTC_TIME_ZONE);
		format.setLenient(false);
		try {
			Calendar calendar = new GregorianCalendar(DirectoryCalendar.UTC_TIME_ZONE);
			calendar.setTime(format.parse(day));
			return calendar;
		} catch (ParseException e) {
			throw new StoreIOException("not a memento day: " + day, e);
		}
	}
}
