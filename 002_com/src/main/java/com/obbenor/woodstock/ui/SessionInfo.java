package com.obbenor.woodstock.ui;

import javax.servlet.http.HttpSession;

/**
 * What a logged-in admin UI session holds under the attribute "SessionInfo": the user's authorization
 * and the session it was given to.
 */
public class SessionInfo {
	private final UserAutho autho;
	private final HttpSession session;

	public SessionInfo(UserAutho autho, HttpSession session) {
		this.autho = autho;
		this.session = session;
	}

	public UserAutho getAutho() {
		return autho;
	}
}
