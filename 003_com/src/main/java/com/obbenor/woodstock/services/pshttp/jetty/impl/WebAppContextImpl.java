package com.obbenor.woodstock.services.pshttp.jetty.impl;

import com.obbenor.woodstock.services.pshttp.IComponents.IWebAppContext;

import java.io.File;
import java.io.IOException;
import java.util.EventListener;
import java.util.Map;

import org.mortbay.jetty.Handler;
import org.mortbay.jetty.servlet.AbstractSessionManager;
import org.mortbay.jetty.servlet.FilterHolder;
import org.mortbay.jetty.webapp.WebAppClassLoader;
import org.mortbay.jetty.webapp.WebAppContext;

/** A web application (WAR file or folder) of the adapter, on a Jetty web application context. */
public class WebAppContextImpl extends HttpContext implements IWebAppContext {
	private final WebAppContext context;

	public WebAppContextImpl(String webAppPath, String contextPath, ClassLoader parentLoader) {
		this(new WebAppContext(webAppPath, contextPath), webAppPath, parentLoader);
	}

	private WebAppContextImpl(WebAppContext context, String webAppPath, ClassLoader parentLoader) {
		super(context);
		this.context = context;
		try {
			context.setClassLoader(new WebAppClassLoader(parentLoader, context));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot make the class loader of the web application " + webAppPath, e);
		}
	}

	public void setHttpOnlyCookies() {
		((AbstractSessionManager) context.getSessionHandler().getSessionManager()).setHttpOnly(true);
	}

	public void setExtractWAR(boolean extract) {
		context.setExtractWAR(extract);
	}

	public void setTempDirectory(File dir) {
		context.setTempDirectory(dir);
	}

	public void setDefaultsDescriptor(String descriptor) {
		context.setDefaultsDescriptor(descriptor);
	}

	/** The activity monitor filter, in front of every path of the application. */
	public void addFilterForAM(Class filterClass, Map initParams) {
		FilterHolder holder = new FilterHolder(filterClass);
		holder.setInitParameters(initParams);
		context.addFilter(holder, "/*", Handler.ALL);
	}

	public void addEventListener(EventListener listener) {
		context.addEventListener(listener);
	}
}
