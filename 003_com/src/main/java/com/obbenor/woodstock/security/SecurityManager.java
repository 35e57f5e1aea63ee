package com.obbenor.woodstock.security;

import com.obbenor.woodstock.ui.dlsso.DLSSOSessionHash;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * The node's security manager.
 */
public class SecurityManager {
	private static final SecurityManager instance = new SecurityManager();

	public static SecurityManager getInstance() {
		return instance;
	}

	/**
	 * True when the request carries a DLSSO cookie whose token names a live single sign-on session.
	 */
	public boolean isSSOSession(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie c : cookies) {
				if (DLSSOSessionHash.COOKIE_NAME.equals(c.getName()) && DLSSOSessionHash.getSSOSession(c.getValue()) != null) {
					return true;
				}
			}
		}
		return false;
	}
}
