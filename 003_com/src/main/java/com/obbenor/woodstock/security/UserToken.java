package com.obbenor.woodstock.security;

import com.obbenor.security.acl.UsernamePasswordCredential;

/**
 * The proof that a user logged in: its user id, given out only for a credential whose password
 * matches the user's (see User).
 */
public class UserToken {
	private final String userId;

	private UserToken(String userId) {
		this.userId = userId;
	}

	/** The token of the credential's user, or null when there is no such user or the password is wrong. */
	public static UserToken validateCredential(UsernamePasswordCredential credential) {
		User user = User.load(credential.getUsername());
		return user != null && user.isAuthenticated(credential.getPassword()) ? new UserToken(user.getUserName()) : null;
	}

	public String getUserId() {
		return userId;
	}
}
