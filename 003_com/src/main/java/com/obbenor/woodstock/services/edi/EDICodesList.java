package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.util.frame.cache.CacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The codes that the elements of one segment may take, read through the "EDICodesCache" from the
 * resource edicodes.properties: "&lt;agency&gt;.&lt;version&gt;.&lt;segment&gt;.&lt;element&gt;", else
 * "&lt;agency&gt;.&lt;segment&gt;.&lt;element&gt;", lists the codes, separated by spaces. An element with
 * no list takes any value.
 */
public class EDICodesList {
	private static Properties codes;

	private final EDICodesKey key;

	EDICodesList(EDICodesKey key) {
		this.key = key;
	}

	/** Loads the code lists of a key (an EDICodesKey) into the EDICodesCache. */
	public static class Loader implements CacheManager.CacheLoader {
		public Object load(Object key) {
			return new EDICodesList((EDICodesKey) key);
		}
	}

	/** Whether the value is one of the codes of the element (its position in the segment). */
	public boolean validateCodeValue(int element, String value) {
		String list = codes().getProperty(key.getAgency() + "." + key.getVersion() + "." + key.getSegment() + "." + element);
		if (list == null)
			list = codes().getProperty(key.getAgency() + "." + key.getSegment() + "." + element);
		if (list == null)
			return true;
		Set<String> valid = new HashSet<String>(Arrays.asList(list.trim().split("\\s+")));
		return value != null && valid.contains(value);
	}

	private static synchronized Properties codes() {
		if (codes == null) {
			codes = new Properties();
			try (InputStream in = EDICodesList.class.getClassLoader().getResourceAsStream("edicodes.properties")) {
				if (in != null)
					codes.load(in);
			} catch (IOException e) {
				EDIBase.logEdiException("EDI", "EDI_BASE", "ERR_EDICodesList_load", e);
			}
		}
		return codes;
	}
}
