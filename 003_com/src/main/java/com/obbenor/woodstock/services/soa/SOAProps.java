package com.obbenor.woodstock.services.soa;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Properties;

/**
 * The SOAP settings of a web service group, from the properties set "soa": "group.key" over the
 * plain "key".
 */
public class SOAProps {
	public static final String PROPERTIES = "soa";

	private final String group;

	public SOAProps(String group) {
		this.group = group;
	}

	private String get(String key) {
		Properties p = Manager.getProperties(PROPERTIES);
		if (p == null)
			return null;
		return p.getProperty(group + "." + key, p.getProperty(key));
	}

	/** True when attachments come inline in the SOAP body rather than as parts of the message. */
	public boolean useInlineAttachment() {
		return Boolean.parseBoolean(get("useInlineAttachment"));
	}
}
