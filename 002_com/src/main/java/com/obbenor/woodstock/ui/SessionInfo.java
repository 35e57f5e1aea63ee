package com.obbenor.woodstock.ui;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * What a logged-in admin UI session holds under the attribute "SessionInfo": the user's authorization
 * and the session it was given to. While a valid user's one is bound to its session it is one of
 * UIGlobals.activeSessions, by its id.
 */
public class SessionInfo implements HttpSessionBindingListener {
	private final UserAutho autho;
	private final HttpSession session;
	private boolean validUser;
	private String userName;
	private String id;

	public SessionInfo(UserAutho autho, HttpSession session) {
		this.autho = autho;
		this.session = session;
	}

	public UserAutho getAutho() {
		return autho;
	}

	public void setValidUser(boolean validUser) {
		this.validUser = validUser;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void valueBound(HttpSessionBindingEvent event) {
		if (validUser && id != null)
			UIGlobals.activeSessions.put(id, this);
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		if (id != null)
			UIGlobals.activeSessions.remove(id);
	}
}
