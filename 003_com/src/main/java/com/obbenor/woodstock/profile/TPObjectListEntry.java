package com.obbenor.woodstock.profile;

/**
 * An object that refers to a trading partner, as the lists of referring objects show it: its type,
 * its name and its id. Entries sort by type, then name.
 */
public class TPObjectListEntry implements Comparable {
	private final String type;
	private final String name;
	private final String id;

	public TPObjectListEntry(String type, String name, String id) {
		this.type = type;
		this.name = name;
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public int compareTo(Object o) {
		TPObjectListEntry other = (TPObjectListEntry) o;
		int c = String.valueOf(type).compareTo(String.valueOf(other.type));
		return c != 0 ? c : String.valueOf(name).compareTo(String.valueOf(other.name));
	}
}
