package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.ui.LangUtils;
import com.obbenor.woodstock.ui.SessionInfo;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * What every admin UI servlet shares: the check that the request comes from a logged-in session,
 * the reading of request parameters and the forward to the next page.
 */
public class ServletBase extends HttpServlet {
	/** The page a request without a logged-in session is sent to. */
	public static final String LOGIN_PAGE = "/jsp/login.jsp";

	/**
	 * True when the session is there and holds its SessionInfo; else the request is forwarded to the
	 * login page and false is returned.
	 */
	protected boolean verifySession(HttpSession session, SessionInfo userinfo, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		if (session != null && userinfo != null)
			return true;
		gotoPage(LOGIN_PAGE, request, response);
		return false;
	}

	/** The SessionInfo of the request's session; else null, and the request is forwarded to the login page. */
	protected SessionInfo loggedIn(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		HttpSession session = request.getSession(false);
		SessionInfo userinfo = session == null ? null : (SessionInfo) session.getAttribute("SessionInfo");
		return verifySession(session, userinfo, request, response) ? userinfo : null;
	}

	/** The parameter's value trimmed; null when it is missing or blank. */
	protected String getRequestParam(String name, HttpServletRequest request) {
		String value = request.getParameter(name);
		if (value == null || value.trim().length() == 0)
			return null;
		return value.trim();
	}

	/**
	 * Forwards the request to the page; a page key ("page.name") names the page in the language texts; a
	 * null page sends it to the login page.
	 */
	protected void gotoPage(String page, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		if (page != null && page.startsWith("page."))
			page = LangUtils.defaultlangbean.getValue(page);
		request.getRequestDispatcher(page == null ? LOGIN_PAGE : page).forward(request, response);
	}

	/** The request's URI and its parameters, one "name=value" a line, for the debug log. */
	protected String debugRequest(HttpServletRequest request) {
		StringBuffer sb = new StringBuffer(String.valueOf(request.getRequestURI()));
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			String[] values = request.getParameterValues(name);
			for (int i = 0; values != null && i < values.length; i++)
				sb.append('\n').append(name).append('=').append(values[i]);
		}
		return sb.toString();
	}
}
