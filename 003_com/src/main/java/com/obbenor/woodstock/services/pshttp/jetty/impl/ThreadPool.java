package com.obbenor.woodstock.services.pshttp.jetty.impl;

import com.obbenor.woodstock.services.pshttp.IComponents.IHttpServer;
import com.obbenor.woodstock.services.pshttp.IComponents.IThreadPool;

import org.mortbay.thread.QueuedThreadPool;

/** The Jetty thread pool of the adapter, between a minimum and a maximum of threads. */
public class ThreadPool implements IThreadPool {
	private final QueuedThreadPool pool = new QueuedThreadPool();

	public ThreadPool(int minThreads, int maxThreads) {
		pool.setMinThreads(minThreads);
		pool.setMaxThreads(maxThreads);
		pool.setName("PSHttp");
	}

	public void setServerTP(IHttpServer server) {
		server.setThreadPool(pool);
	}

	public boolean dispatch(Runnable job) {
		return pool.dispatch(job);
	}
}
