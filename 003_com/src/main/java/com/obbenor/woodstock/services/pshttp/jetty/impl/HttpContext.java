package com.obbenor.woodstock.services.pshttp.jetty.impl;

import com.obbenor.woodstock.services.pshttp.IComponents.IConstrainedHttpContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mortbay.jetty.Handler;
import org.mortbay.jetty.security.Constraint;
import org.mortbay.jetty.security.ConstraintMapping;
import org.mortbay.jetty.servlet.AbstractSessionManager;
import org.mortbay.jetty.servlet.Context;

/** The adapter's servlet context (the business process URIs), on a Jetty servlet context. */
public class HttpContext implements IConstrainedHttpContext {
	private final Context context;
	private final List<ConstraintMapping> constraints = new ArrayList<ConstraintMapping>();
	private final Map<String, String> initParams = new HashMap<String, String>();

	public HttpContext() {
		this(new Context(Context.SESSIONS | Context.SECURITY));
	}

	protected HttpContext(Context context) {
		this.context = context;
	}

	public void setContextPath(String contextPath) {
		context.setContextPath(contextPath);
	}

	public String getContextPath() {
		return context.getContextPath();
	}

	public void setAttribute(String name, Object value) {
		context.setAttribute(name, value);
	}

	public void setInitParameter(String name, String value) {
		initParams.put(name, value);
		context.setInitParams(initParams);
	}

	public void addServlet(String className, String pathSpec) {
		context.addServlet(className, pathSpec);
	}

	/** Every path needs BASIC credentials of a known user. */
	public void setBasicAuth() {
		context.getSecurityHandler().setAuthMethod(Constraint.__BASIC_AUTH);
		Constraint constraint = new Constraint(Constraint.__BASIC_AUTH, Constraint.ANY_ROLE);
		constraint.setAuthenticate(true);
		addConstraint(constraint, null, "/*");
	}

	public void setSecureCookies(boolean secure) {
		((AbstractSessionManager) context.getSessionHandler().getSessionManager()).setSecureCookies(secure);
	}

	public void forbidMethod(String method) {
		forbidMethod(method, "/*");
	}

	public void forbidMethod(String method, String path) {
		Constraint constraint = new Constraint();
		constraint.setName("forbidden " + method);
		constraint.setAuthenticate(true);
		constraint.setRoles(new String[0]);
		addConstraint(constraint, method, path);
	}

	private void addConstraint(Constraint constraint, String method, String path) {
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setConstraint(constraint);
		mapping.setMethod(method);
		mapping.setPathSpec(path);
		constraints.add(mapping);
		context.getSecurityHandler().setConstraintMappings(constraints.toArray(new ConstraintMapping[constraints.size()]));
	}

	public Handler getHandler() {
		return context;
	}
}
