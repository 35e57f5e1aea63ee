package com.obbenor.woodstock.services.pshttp.jetty.impl;

import com.obbenor.woodstock.security.User;
import com.obbenor.woodstock.services.pshttp.IComponents.IHttpContext;
import com.obbenor.woodstock.services.pshttp.IComponents.IHttpServer;
import com.obbenor.woodstock.util.frame.cache.CacheManager;

import java.security.Principal;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.security.HashUserRealm;
import org.mortbay.thread.ThreadPool;

/** The adapter's HTTP server: a Jetty server whose contexts are the adapter's URIs and web applications. */
public class HttpServer implements IHttpServer {
	public static final String REALM_NAME = "PSHttp";
	private final Server server = new Server();
	private final ContextHandlerCollection contexts = new ContextHandlerCollection();

	public HttpServer() {
		server.setHandler(contexts);
		server.setSendServerVersion(false);
	}

	public Server getServer() {
		return server;
	}

	public void addListener(Connector connector) {
		server.addConnector(connector);
	}

	public void addContext(IHttpContext context) {
		contexts.addHandler(context.getHandler());
	}

	/** Users are the platform's own, from the user cache; each is put in the realm once its password matched. */
	public void addRealm() {
		server.addUserRealm(new HashUserRealm(REALM_NAME) {
			public Principal authenticate(String username, Object credentials, Request request) {
				User user = username == null ? null : (User) CacheManager.get("UserCache", username);
				if (user == null || credentials == null || !user.isAuthenticated(credentials.toString())) {
					return null;
				}
				put(username, credentials.toString());
				return super.authenticate(username, credentials, request);
			}
		});
	}

	public void setThreadPool(ThreadPool pool) {
		server.setThreadPool(pool);
	}

	public void startHttpServer() throws Exception {
		server.start();
	}

	public void stopHttpServer() throws Exception {
		server.stop();
	}

	public void destroy() {
		server.destroy();
	}
}
