package com.obbenor.woodstock.translator.util;

import java.util.Date;

/** A date field value with the picture (date format) that it is written in. */
public class SmartDate {
	private final Date date;
	private final String picture;

	public SmartDate(Date date, String picture) {
		this.date = date;
		this.picture = picture;
	}

	public long getDateInMillisecs(DataConverter converter) {
		return date.getTime();
	}
}
