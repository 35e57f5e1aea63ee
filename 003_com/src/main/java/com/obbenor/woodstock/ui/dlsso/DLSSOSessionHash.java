package com.obbenor.woodstock.ui.dlsso;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The sessions that direct-login single sign-on (DLSSO) shares between web applications. A login
 * puts its session here under a new token and hands the token to the browser in a cookie; a
 * session opened from that token keeps it as "DLSSO_PARENT_SESSION_ID", so its logout can end the
 * parent session too.
 */
public class DLSSOSessionHash {
    public static final String COOKIE_NAME = "DLSSOToken";
    public static final String PARENT_SESSION_ID = "DLSSO_PARENT_SESSION_ID";
    private static final String TOKEN = "DLSSO_SESSION_TOKEN";

    private static final Map<String, HttpSession> sessions = new HashMap<String, HttpSession>();

    public static synchronized void createSSOCookie(HttpServletRequest request, HttpServletResponse response) {
        HttpSession session = request.getSession(true);
        String old = (String) session.getAttribute(TOKEN);
        if (old != null) {
            sessions.remove(old);
        }
        String token = UUID.randomUUID().toString();
        session.setAttribute(TOKEN, token);
        sessions.put(token, session);
        Cookie cookie = new Cookie(COOKIE_NAME, token);
        cookie.setPath("/");
        cookie.setSecure(request.isSecure());
        response.addCookie(cookie);
    }

    public static String getParentSessionToken(HttpSession session) {
        return (String) session.getAttribute(PARENT_SESSION_ID);
    }

    public static synchronized HttpSession getSSOSession(String token) {
        return sessions.get(token);
    }

    public static synchronized void removeSSOSession(HttpSession session) {
        sessions.values().remove(session);
    }
}
