package com.obbenor.fg.ui.service;

import com.obbenor.woodstock.ui.dlsso.DLSSOSessionHash;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The part of a logout that single sign-on needs: the session leaves the DLSSO hash and the
 * browser's DLSSO cookie is expired, so that the SSO token cannot log the user in again.
 */
public final class LogoutService {
    private LogoutService() {
    }

    public static void handleSSOLogout(HttpServletRequest request, HttpServletResponse response, HttpSession session) {
        DLSSOSessionHash.removeSSOSession(session);
        Cookie cookie = new Cookie(DLSSOSessionHash.COOKIE_NAME, "");
        cookie.setPath("/");
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }
}
