package com.obbenor.woodstock.services.pshttp.IComponents;

import org.mortbay.jetty.Connector;
import org.mortbay.thread.ThreadPool;

/** The adapter's HTTP server. */
public interface IHttpServer {
	void addListener(Connector connector);

	void addContext(IHttpContext context);

	/** Adds the realm that checks BASIC credentials against the platform's users. */
	void addRealm();

	void setThreadPool(ThreadPool pool);

	void startHttpServer() throws Exception;

	void stopHttpServer() throws Exception;

	void destroy();
}
