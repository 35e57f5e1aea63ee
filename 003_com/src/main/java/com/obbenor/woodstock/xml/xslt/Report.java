package com.obbenor.woodstock.xml.xslt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a service did, step by step: messages, warnings and errors with their time, and the basic
 * status (0 success, 1 error, 2 warning) and advanced status that the service hands to its workflow
 * context. toString gives the whole report, as it goes into the status report.
 */
public class Report {
	private final String name;
	private final List<String> lines = new ArrayList<String>();
	private int basicStatus = 0;
	private String advancedStatus = null;

	public Report(String name) {
		this.name = name;
	}

	public void message(String text) {
		add("INFO", text);
	}

	public void warning(String text) {
		add("WARNING", text);
	}

	public void error(String text) {
		add("ERROR", text);
	}

	private synchronized void add(String level, String text) {
		lines.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + level + " " + text);
	}

	public int getBasicStatus() {
		return basicStatus;
	}

	public void setBasicStatus(int basicStatus) {
		this.basicStatus = basicStatus;
	}

	public String getAdvancedStatus() {
		return advancedStatus;
	}

	public void setAdvancedStatus(String advancedStatus) {
		this.advancedStatus = advancedStatus;
	}

	public synchronized String toString() {
		StringBuffer buf = new StringBuffer(name).append(" report");
		for (String line : lines) {
			buf.append('\n').append(line);
		}
		return buf.toString();
	}
}
