package com.obbenor.security.acl;

/**
 * A user name with its password, as a login form gives them.
 */
public class UsernamePasswordCredential {
	private final String username;
	private final String password;

	public UsernamePasswordCredential(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
