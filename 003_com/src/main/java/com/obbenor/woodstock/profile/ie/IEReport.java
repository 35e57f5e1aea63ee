package com.obbenor.woodstock.profile.ie;

import java.util.ArrayList;
import java.util.List;

/**
 * The report of one export or import: a line per resource that was handled or failed.
 */
public class IEReport {
	private final List<String> lines = new ArrayList<String>();
	private boolean failed = false;

	public synchronized void reportMessage(String type, String name, String action, String msg) {
		lines.add(type + " " + name + " " + action + ": " + msg);
	}

	public synchronized void reportExportError(String type, String name, String msg) {
		failed = true;
		lines.add(type + " " + name + " export ERROR: " + msg);
	}

	public synchronized void reportLoadError(String type, String name, String msg) {
		failed = true;
		lines.add(type + " " + name + " load ERROR: " + msg);
	}

	public synchronized void reportImportFailure(String type, String name, String action, String msg) {
		failed = true;
		lines.add(type + " " + name + " " + action + " ERROR: " + msg);
	}

	public synchronized boolean hasErrors() {
		return failed;
	}

	@Override
	public synchronized String toString() {
		return String.join(System.lineSeparator(), lines);
	}
}
