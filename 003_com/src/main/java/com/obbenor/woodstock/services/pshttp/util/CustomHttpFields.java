package com.obbenor.woodstock.services.pshttp.util;

import com.obbenor.woodstock.services.pshttp.jetty.ext.CustomLineInput;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.ArrayList;

/**
 * HTTP header fields read from a document in raw mode: "Name: value" lines up to the first empty
 * line; a line that starts with a space or tab continues the value before it. Names are matched
 * without regard to case and keep the spelling they were first seen with.
 */
public class CustomHttpFields {
	private final Map<String, FieldInfo> infos = new LinkedHashMap<String, FieldInfo>();
	private final Map<FieldInfo, List<String>> values = new LinkedHashMap<FieldInfo, List<String>>();

	public void read(CustomLineInput input) throws IOException {
		String line;
		List<String> last = null;
		while ((line = input.readLine()) != null && line.length() > 0) {
			if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && last != null) {
				last.set(last.size() - 1, last.get(last.size() - 1) + " " + line.trim());
				continue;
			}
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = line.substring(0, colon).trim();
			FieldInfo info = infos.get(name.toLowerCase());
			if (info == null) {
				info = new FieldInfo(name);
				infos.put(name.toLowerCase(), info);
				values.put(info, new ArrayList<String>());
			}
			last = values.get(info);
			last.add(line.substring(colon + 1).trim());
		}
	}

	public Set<FieldInfo> getfieldInfosFromMap() {
		return values.keySet();
	}

	public Enumeration getValues(FieldInfo info) {
		List<String> list = values.get(info);
		return Collections.enumeration(list == null ? Collections.<String>emptyList() : list);
	}

	/** A header field name. */
	public static class FieldInfo {
		private final String name;

		FieldInfo(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
