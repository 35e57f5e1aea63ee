package com.obbenor.woodstock.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * An ordered list of name/value pairs, looked up by name or by position.
 */
public class NameValuePairs extends Vector<NameValue> {
	public void addElement(String name, String value) {
		addElement(new NameValue(name, value));
	}

	public NameValue getElement(int index) {
		return elementAt(index);
	}

	/** The first pair of that name, or null. */
	public NameValue get(String name) {
		for (NameValue nv : this) {
			if (nv.name != null && nv.name.equals(name))
				return nv;
		}
		return null;
	}

	/** The name of the first pair holding that value, or null. */
	public String getName(String value) {
		for (NameValue nv : this) {
			if (nv.value != null && nv.value.equals(value))
				return nv.name;
		}
		return null;
	}

	/** Removes the pairs of that name; true when one was there. */
	public boolean removeElement(String name) {
		return removeIf(nv -> nv.name != null && nv.name.equals(name));
	}

	/** Cuts the list to that many pairs, or fills it up with empty places. */
	public void setNumEntries(int n) {
		setSize(n);
	}

	/** Sorts by name, ignoring case, ascending or descending. */
	public void sort(boolean ascending) {
		Comparator<NameValue> byName = Comparator.comparing(nv -> nv.name == null ? "" : nv.name.toLowerCase());
		Collections.sort(this, ascending ? byName : byName.reversed());
	}
}
