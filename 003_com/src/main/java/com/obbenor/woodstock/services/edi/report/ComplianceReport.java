package com.obbenor.woodstock.services.edi.report;

import java.util.ArrayList;
import java.util.List;

/** The compliance errors found at one envelope level, one line each. */
public class ComplianceReport {
	private final EnvelopeLevel level;
	private final List<ErrorEntry> entries = new ArrayList<ErrorEntry>();

	public ComplianceReport(EnvelopeLevel level) {
		this.level = level;
	}

	public void addEntry(ErrorEntry entry) {
		entries.add(entry);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(level.toString());
		for (ErrorEntry entry : entries)
			s.append('\n').append(entry);
		return s.toString();
	}
}
