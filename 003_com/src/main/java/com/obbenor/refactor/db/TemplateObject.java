package com.obbenor.refactor.db;

/**
 * One version of a checked-in resource template (resource type 4 is an XSLT stylesheet): its data
 * and whether that version is enabled. Held in the "WebTemplateCache" under "name:type:version".
 */
public class TemplateObject {
	private final byte[] data;
	private final boolean activated;

	public TemplateObject(byte[] data, boolean activated) {
		this.data = data;
		this.activated = activated;
	}

	public boolean isActivated() {
		return activated;
	}

	public byte[] getData() throws InvalidTemplateException {
		if (data == null)
			throw new InvalidTemplateException();
		return data;
	}
}
