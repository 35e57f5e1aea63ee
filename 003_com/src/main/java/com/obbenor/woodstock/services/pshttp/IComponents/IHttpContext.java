package com.obbenor.woodstock.services.pshttp.IComponents;

import org.mortbay.jetty.Handler;

/** A context of the adapter's HTTP server: a path with its attributes, servlets and security. */
public interface IHttpContext {
	void setContextPath(String contextPath);

	String getContextPath();

	void setAttribute(String name, Object value);

	void setInitParameter(String name, String value);

	void addServlet(String className, String pathSpec);

	void setBasicAuth();

	void setSecureCookies(boolean secure);

	/** The Jetty handler that serves this context. */
	Handler getHandler();
}
