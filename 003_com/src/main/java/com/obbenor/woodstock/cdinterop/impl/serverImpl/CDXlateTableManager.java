package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The translation tables copies may name: files NAME.xlt of 256 bytes (byte i becomes table[i]) in
 * the directory of the "cdinterop" property xlateTableDirectory, read once.
 */
public class CDXlateTableManager {
	private final Map tables = new HashMap();

	/** The table of that name, or null when there is no such table (or no directory). */
	public synchronized byte[] getXlateTable(String name) {
		if (name == null) {
			return null;
		}
		if (tables.containsKey(name)) {
			return (byte[]) tables.get(name);
		}
		byte[] table = null;
		String dir = Manager.getProperty("cdinterop", "xlateTableDirectory");
		if (dir != null) {
			File file = new File(dir.trim(), name + ".xlt");
			try {
				if (file.isFile() && file.length() == 256) {
					table = Files.readAllBytes(file.toPath());
				}
			} catch (IOException e) {
				CDServer.LOG.logException("CDXlateTableManager: cannot read " + file, e);
			}
		}
		tables.put(name, table);
		return table;
	}
}
