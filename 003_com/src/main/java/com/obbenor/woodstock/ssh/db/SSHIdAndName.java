package com.obbenor.woodstock.ssh.db;

/**
 * The id and name of an SSH object (an SFTP remote profile, ...), as lists show them.
 */
public class SSHIdAndName {
	private final String id;
	private final String name;

	public SSHIdAndName(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
