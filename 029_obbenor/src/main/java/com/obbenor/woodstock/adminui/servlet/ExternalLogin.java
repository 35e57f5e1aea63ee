package com.obbenor.woodstock.adminui.servlet;

import com.obbenor.woodstock.security.PwdPolicy;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.servlet.ServletBase;

import java.sql.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the login servlets of the areas that external users reach: pages that are not cached,
 * a fresh session for each login and the warning that a password expires soon.
 */
public class ExternalLogin extends ServletBase {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The web application the servlet runs in. */
	protected ServletContext context;

	public void init() throws ServletException {
		context = getServletContext();
	}

	/** Tells the browser and the proxies between not to keep the page. */
	protected void setNoCache(HttpServletRequest request, HttpServletResponse response) {
		response.setHeader("Cache-Control", "no-cache, no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	/** Ends the session the request came in (a login never goes on in a session it did not open) and opens a new one. */
	protected HttpSession resetLoginSession(HttpServletRequest request, String autho) {
		HttpSession old = request.getSession(false);
		if (old != null)
			old.invalidate();
		if (UIGlobals.out.debug)
			UIGlobals.out.logDebug("[ExternalLogin] new session for " + autho);
		return request.getSession(true);
	}

	/**
	 * Puts in the session, as "pwdExpiresDays", the days left before the user's password expires by
	 * the policy, when they are no more than MSG_PWD_EXPIRES.
	 */
	protected void checkPasswordForExpiration(HttpSession session, Date pwdModDate, PwdPolicy pwdPol, String autho) {
		long daysLeft = pwdPol.getNumDaysValid() - (System.currentTimeMillis() - pwdModDate.getTime()) / DAY;
		if (daysLeft >= 0 && daysLeft <= UIGlobals.MSG_PWD_EXPIRES)
			session.setAttribute("pwdExpiresDays", String.valueOf(daysLeft));
	}
}
