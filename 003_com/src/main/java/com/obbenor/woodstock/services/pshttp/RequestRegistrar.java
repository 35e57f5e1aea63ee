package com.obbenor.woodstock.services.pshttp;

import EDU.oswego.cs.dl.util.concurrent.TimeoutException;

import com.obbenor.perimeter.api.DataConduit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The HTTP requests of one adapter that wait for their business process, by transport session id.
 * A registration not answered within its timeout is failed with a TimeoutException and dropped.
 */
public class RequestRegistrar {
	private static final Timer EXPIRY = new Timer("RequestRegistrar expiry", true);
	private final Map<String, Registration> registrations = new HashMap<String, Registration>();
	private long nextId = System.currentTimeMillis();

	public Registration register(final long timeout, DataConduit conduit) {
		final Registration registration;
		synchronized (this) {
			registration = new Registration("http-" + Long.toHexString(nextId++), conduit, timeout);
			registrations.put(registration.getRegistationId(), registration);
		}
		EXPIRY.schedule(new TimerTask() {
			public void run() {
				if (unregister(registration.getRegistationId()) != null) {
					registration.getResultHolder().setException(new TimeoutException(timeout));
				}
			}
		}, timeout);
		return registration;
	}

	public synchronized Registration unregister(String registrationId) {
		return registrations.remove(registrationId);
	}

	public synchronized Registration getRegisteration(String registrationId) throws NoSuchRegistrationException {
		Registration registration = registrations.get(registrationId);
		if (registration == null) {
			throw new NoSuchRegistrationException("No request waits under transport session id [" + registrationId + "]");
		}
		return registration;
	}

	/** Hands the process's answer to the waiting request. */
	public void notifyWaiter(String registrationId, WorkFlowContextParts wfcParts)
		throws NoSuchRegistrationException, TimeoutException, InterruptedException
	{
		Registration registration = getRegisteration(registrationId);
		if (registration.isExpired(System.currentTimeMillis())) {
			throw new TimeoutException(0L);
		}
		registration.getResultHolder().set(wfcParts);
	}

	/** Fails the waiting request: its client connection closed before the answer came. */
	public void notifyWaiterError(String registrationId, WorkFlowContextParts wfcParts) throws NoSuchRegistrationException {
		getRegisteration(registrationId).getResultHolder()
				.setException(new IOException("The connection was closed before the response could be sent"));
	}
}
