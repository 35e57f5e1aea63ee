/*
 * Stand-in for a translation map as the "MapCache" holds it (the maps belong to the translation
 * engine, a host not in this tree): its name, its type, and the engine's compiled map.
 */
package com.obbenor.woodstock.services.translation;

import com.obbenor.woodstock.translator.interfaces.IMap;

public class MapObject {
	private final String name;
	private final int type;
	private final IMap object;

	public MapObject(String name, int type, IMap object) {
		this.name = name;
		this.type = type;
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public IMap getObject() {
		return object;
	}
}
