package com.ibm.b2b.provisioning.entities;

import java.io.Serializable;

/**
 * A persisted configuration: its provisioning id, the type of service it configures and its XML.
 */
public class Persistable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String type;
	private final byte[] content;

	public Persistable(String id, String type, byte[] content) {
		this.id = id;
		this.type = type;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public byte[] getContent() {
		return content;
	}
}
