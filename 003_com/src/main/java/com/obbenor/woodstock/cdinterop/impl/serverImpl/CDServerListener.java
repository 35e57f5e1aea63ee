package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.ServerAgent;
import com.obbenor.perimeter.api.ServerConduit;
import com.obbenor.woodstock.cdinterop.CDInteropException;
import com.obbenor.woodstock.cdinterop.CDInteropImplFactory;
import com.obbenor.woodstock.cdinterop.server.IListenerObserver;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.io.IOException;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Listens, through Perimeter Services, on the adapter's port for remote PNodes and hands each
 * accepted connection to its observer on a thread of its own. Observers of its status are told of
 * every change: 0 starting, 1 started, 2 stopped, 3 failed to start.
 */
public class CDServerListener extends Observable implements ServerAgent {
	private static final Logger LOG = CDInteropImplFactory.getLogger();
	private static final int BIND_WAIT_SECONDS = 30;

	private final String adapterName;
	private final int port;
	private final PerimeterServices ps;
	private final IListenerObserver observer;
	private final CountDownLatch bound = new CountDownLatch(1);
	private ServerConduit server;
	private volatile int status = 2;
	private volatile CloseCode bindFailure;
	private volatile boolean stopping;

	public CDServerListener(String adapterName, int port, PerimeterServices ps, IListenerObserver observer) {
		this.adapterName = adapterName;
		this.port = port;
		this.ps = ps;
		this.observer = observer;
	}

	public void startup() throws IOException, CDInteropException {
		setStatus(0);
		server = ps.newServerConduit(this, adapterName);
		server.wantToAccept(true);
		server.bind(port);
		try {
			if (!bound.await(BIND_WAIT_SECONDS, TimeUnit.SECONDS)) {
				bindFailure = CloseCode.CONNECTION_RESET;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			bindFailure = CloseCode.CONNECTION_RESET;
		}
		if (bindFailure != null) {
			setStatus(3);
			throw new CDInteropException("Cannot listen on port " + port + ": " + bindFailure);
		}
		server.finishBinding();
		setStatus(1);
	}

	public void canFinishBinding() {
		bound.countDown();
	}

	public void canAccept() {
		final DataConduit conduit;
		try {
			conduit = server.accept();
		} catch (IOException e) {
			LOG.logException("CDServerListener " + adapterName + " cannot accept: " + e.getMessage(), e);
			return;
		}
		if (conduit == null) {
			return;
		}
		Thread session = new Thread(new Runnable() {
			public void run() {
				observer.notify(null, conduit);
			}
		}, adapterName + "-SNode");
		session.setDaemon(true);
		session.start();
	}

	public void closed(CloseCode why) {
		if (status == 0) {
			bindFailure = why;
			bound.countDown();
		} else if (status == 1 && !stopping) {
			LOG.logError("CDServerListener " + adapterName + " lost its port " + port + ": " + why);
			setStatus(2);
		}
	}

	public void shutdown() {
		stopping = true;
		if (server != null) {
			server.close(CloseCode.NORMAL_CLOSE);
		}
		setStatus(2);
	}

	public int getStatus() {
		return status;
	}

	private void setStatus(int newStatus) {
		if (status != newStatus) {
			status = newStatus;
			setChanged();
			notifyObservers();
		}
	}
}
