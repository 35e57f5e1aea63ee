package com.obbenor.woodstock.services.edi.report;

import com.obbenor.woodstock.translator.report.TranslationReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An entry of a compliance report: its code and the information that goes with it, each by its
 * name (a code as well), in the order added. A value may be text, a date or a translation report.
 */
public abstract class ComplianceEntry {
	private final short code;
	private final List<Short> names = new ArrayList<Short>();
	private final Vector values = new Vector();

	protected ComplianceEntry(short code) {
		this.code = code;
	}

	public short getCode() {
		return code;
	}

	public void addInfo(short name, String value) {
		add(name, value);
	}

	public void addInfo(short name, Date value) {
		add(name, value);
	}

	public void addInfo(short name, TranslationReport value) {
		add(name, value);
	}

	private void add(short name, Object value) {
		names.add(name);
		values.add(value);
	}

	/** The information in the order added. */
	public Iterator getInfo() {
		List<EntryInfo> info = new ArrayList<EntryInfo>();
		for (int i = 0; i < names.size(); i++)
			info.add(new EntryInfo(names.get(i), values.get(i)));
		return info.iterator();
	}

	public short[] names() {
		short[] n = new short[names.size()];
		for (int i = 0; i < n.length; i++)
			n[i] = names.get(i);
		return n;
	}

	/** The values, in the order of names(); changing one changes the entry. */
	public Vector values() {
		return values;
	}

	/** The kind of entry: Error, Warning or Info. */
	protected abstract String kind();

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(kind()).append(' ').append(code);
		for (int i = 0; i < names.size(); i++)
			s.append("\n  ").append(names.get(i)).append(": ").append(values.get(i));
		return s.toString();
	}
}
