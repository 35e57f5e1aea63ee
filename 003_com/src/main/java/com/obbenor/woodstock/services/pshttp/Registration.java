package com.obbenor.woodstock.services.pshttp;

import EDU.oswego.cs.dl.util.concurrent.FutureResult;

import com.obbenor.perimeter.api.DataConduit;

/**
 * One HTTP request that waits for the answer of the business process it started. The handler
 * blocks on the result holder; the adapter's sendResponse sets it.
 */
public class Registration {
	private final String registrationId;
	private final DataConduit connectionConduit;
	private final long expiresAt;
	private final FutureResult resultHolder = new FutureResult();

	Registration(String registrationId, DataConduit connectionConduit, long timeout) {
		this.registrationId = registrationId;
		this.connectionConduit = connectionConduit;
		this.expiresAt = System.currentTimeMillis() + timeout;
	}

	public String getRegistationId() {
		return registrationId;
	}

	public DataConduit getConnectionConduit() {
		return connectionConduit;
	}

	public FutureResult getResultHolder() {
		return resultHolder;
	}

	boolean isExpired(long now) {
		return now > expiresAt;
	}
}
