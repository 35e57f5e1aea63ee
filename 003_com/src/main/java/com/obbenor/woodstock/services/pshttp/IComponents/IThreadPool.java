package com.obbenor.woodstock.services.pshttp.IComponents;

/** The threads that run the adapter's HTTP connections. */
public interface IThreadPool {
	/** Makes this the thread pool of the given server. */
	void setServerTP(IHttpServer server);

	boolean dispatch(Runnable job);
}
