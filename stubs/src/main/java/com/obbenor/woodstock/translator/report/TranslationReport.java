/*
 * Stand-in for the translation engine's report (a host engine not in this tree): the entries
 * (errors and warnings) of one translation, by the section of the data they are about.
 */
package com.obbenor.woodstock.translator.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TranslationReport {
	/** The section of entries about the input data. */
	public static final short INPUT_SECTION = 1;

	private final List<ReportEntry> entries = new ArrayList<ReportEntry>();

	public boolean containsErrors() {
		return getNumErrors() > 0;
	}

	public boolean containsWarnings() {
		for (ReportEntry entry : entries)
			if (!entry.isError())
				return true;
		return false;
	}

	/** Whether an error is about the input data. */
	public boolean containsInputErrors() {
		for (ReportEntry entry : entries)
			if (entry.isError() && entry.getSection() == INPUT_SECTION)
				return true;
		return false;
	}

	public int getNumErrors() {
		int n = 0;
		for (ReportEntry entry : entries)
			if (entry.isError())
				n++;
		return n;
	}

	/** The error of that index, in the order reported. */
	public ReportEntry getErrorEntry(int index) {
		List<ReportEntry> errors = new ArrayList<ReportEntry>();
		for (ReportEntry entry : entries)
			if (entry.isError())
				errors.add(entry);
		return errors.get(index);
	}

	public Iterator getEntries() {
		return entries.iterator();
	}

	@Override
	public String toString() {
		return "entries " + entries;
	}
}
