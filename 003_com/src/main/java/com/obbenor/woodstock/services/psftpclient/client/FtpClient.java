package com.obbenor.woodstock.services.psftpclient.client;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.woodstock.services.psclientcommon.ftp.CommonExecutor;
import com.obbenor.woodstock.services.psftpclient.FtpCdRequest;
import com.obbenor.woodstock.services.psftpclient.FtpDataRequest;
import com.obbenor.woodstock.services.psftpclient.FtpDataResponse;
import com.obbenor.woodstock.services.psftpclient.FtpDeleteRequest;
import com.obbenor.woodstock.services.psftpclient.FtpGetRequest;
import com.obbenor.woodstock.services.psftpclient.FtpGetResponse;
import com.obbenor.woodstock.services.psftpclient.FtpListRequest;
import com.obbenor.woodstock.services.psftpclient.FtpPutRequest;
import com.obbenor.woodstock.services.psftpclient.FtpRequest;
import com.obbenor.woodstock.services.psftpclient.FtpResponse;
import com.obbenor.woodstock.services.sftpclient.client.ProgressTracker;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The FTP client adapter that business processes drive, through a perimeter (PerimeterServices,
 * "local" connects from this machine). handleRequest takes the ServiceCommand that a step asks for,
 * with the step's WorkFlowContext: CONNECT_CONTROL begins a session (connect and log in) and
 * returns its SessionToken in process data; the other requests name that SessionToken: PUT (the
 * primary document), GET and CONNECT_FOR_LIST (the data becomes the primary document), CWD, CDUP,
 * DELETE, and QUIT, which ends the session. A request waits for its answer, at most the response
 * timeout (seconds; for put and get, that long without data moving); a command that the session's state
 * does not allow is refused, and so is a request to a session still busy with one. Data moves
 * over passive-mode data connections (PASV), or active ones (PORT) as the session's configuration
 * says.
 */
public class FtpClient {
	private static final Logger LOG = FtpLogger.get();
	private final String name;
	private final PerimeterServices perimeterServices;
	private final int responseTimeout;
	private final PooledExecutor executor = new PooledExecutor();
	private final Map<String, ServiceSession> sessions = new ConcurrentHashMap<String, ServiceSession>();

	public FtpClient(String name, PerimeterServices perimeterServices, int responseTimeout) {
		this.name = name;
		this.perimeterServices = perimeterServices;
		this.responseTimeout = responseTimeout;
		executor.setKeepAliveTime(10000);
	}

	public PooledExecutor getExecutor() {
		return executor;
	}

	public void remove(ServiceSession session) {
		sessions.remove(session.getSessionID());
		if (session.getProtocolSession() != null) {
			session.getProtocolSession().shutdown();
		}
	}

	public FtpResponse handleRequest(String command, WorkFlowContext wfc) throws InterruptedException {
		if ("CONNECT_CONTROL".equals(command)) {
			return beginSession(wfc);
		}
		FtpRequest request;
		FtpResponse response = new FtpResponse(wfc);
		if ("PUT".equals(command)) {
			request = new FtpPutRequest(wfc);
		} else if ("GET".equals(command)) {
			request = new FtpGetRequest(wfc);
			response = new FtpGetResponse(wfc);
		} else if ("CONNECT_FOR_LIST".equals(command)) {
			request = new FtpListRequest(wfc);
			response = new FtpDataResponse(wfc);
		} else if ("CWD".equals(command) || "CDUP".equals(command)) {
			request = new FtpCdRequest(wfc);
		} else if ("DELETE".equals(command)) {
			request = new FtpDeleteRequest(wfc);
		} else {
			request = new FtpRequest(wfc);
		}
		ServiceSession session = sessions.get(String.valueOf(request.getParm("SessionToken")));
		if (session == null) {
			response.setFailed("No FTP client session [" + request.getParm("SessionToken") + "].");
			response.sendResults();
			return response;
		}
		if (session.testAndSetIsActive()) {
			response.setFailed("FTP client session [" + session.getSessionID() + "] is busy with another request.");
			response.sendResults();
			return response;
		}
		// The session's state is read, and the request started, under the lock that its events
		// take, so a request never sees a state whose transition is still under way.
		CommonExecutor lock = session.getProtocolSession().getExecutor();
		lock.acquireExecuteLock();
		try {
			session.setRequest(request);
			session.setResponse(response);
			session.setPutting("PUT".equals(command));
			if (!ServiceStateMachine.getInstance().transitionExistsFor(session.getState(), command)) {
				response.setFailed("Command [" + command + "] is not allowed in state [" + session.getState().getName() + "].");
				session.setNotActive();
				response.sendResults();
				return response;
			}
			if (request instanceof FtpGetRequest || request instanceof FtpPutRequest) {
				ProgressTracker tracker = new ProgressTracker();
				ProgressTimeoutHandler handler = new ProgressTimeoutHandler(session, tracker,
						perimeterServices.getClientSideDispatcher(), responseTimeout * 1000L, LOG);
				session.setProgressTimeoutHandler(handler);
				session.setProgressTracker(tracker);
				handler.startTimer("FtpClient", ".handleRequest(S,WFC)", 0L);
			} else {
				startTimeout(session);
			}
			session.handleCommand(command);
			if (request instanceof FtpDataRequest) {
				boolean active = ((FtpConfig) session.getProtocolSession().getConfig()).isActive();
				session.handleCommand(active ? "DATA_CONNECT_ACTIVE" : "PASV");
			}
		} finally {
			lock.releaseExecuteLock();
		}
		if (request instanceof FtpGetRequest || request instanceof FtpPutRequest) {
			// A transfer may last as long as its data keeps moving; its progress timeout answers once it stops.
			while (!response.waitForResults(responseTimeout * 1000L + 5000L)) {
			}
			return response;
		}
		return await(response);
	}

	private FtpResponse beginSession(WorkFlowContext wfc) throws InterruptedException {
		FtpRequest request = new FtpRequest(wfc);
		FtpResponse response = new FtpResponse(wfc);
		FtpConfig config = new FtpConfig(request, name);
		String sessionID = Util.createGUID();
		ServiceSession session = new ServiceSession(perimeterServices, config, executor, sessionID, this, response);
		session.setRequest(request);
		session.setRemoteHost(config.getServerName());
		session.setRemoteUser(config.getUserId());
		sessions.put(sessionID, session);
		startTimeout(session);
		session.start(perimeterServices, sessionID);
		await(response);
		if (response.isSuccess()) {
			response.setResult("SessionToken", sessionID);
		} else {
			remove(session);
		}
		return response;
	}

	private void startTimeout(ServiceSession session) {
		TimeoutHandler handler = new TimeoutHandler(session, LOG);
		session.setDefaultResponseTimeout(responseTimeout);
		session.setTimeoutHandler(handler);
		perimeterServices.getClientSideDispatcher().executeAfter(responseTimeout * 1000L, locked(session, handler));
	}

	/** The task, run under the session's execute lock like the session's events. */
	static Runnable locked(final ServiceSession session, final Runnable task) {
		return new Runnable() {
			public void run() {
				CommonExecutor lock = session.getProtocolSession().getExecutor();
				try {
					lock.acquireExecuteLock();
					task.run();
				} catch (InterruptedException e) {
					LOG.logException("FtpClient: timeout interrupted", e);
				} finally {
					lock.releaseExecuteLock();
				}
			}
		};
	}

	/** Waits for the answer; the session's own timeouts answer in time, the margin covers their run. */
	private FtpResponse await(FtpResponse response) throws InterruptedException {
		if (!response.waitForResults(responseTimeout * 1000L + 5000L)) {
			response.setFailed("No answer from the FTP client session.");
			response.sendResults();
		}
		return response;
	}
}
