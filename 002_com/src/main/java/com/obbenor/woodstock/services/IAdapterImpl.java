package com.obbenor.woodstock.services;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The base of an adapter implementation. It keeps the adapter's names and status; startAdapter,
 * stopAdapter and refresh run the adapter's own startupAdapter, shutdownAdapter and
 * refreshAdapter and report whether it ended in status 0 (running) or was stopped.
 */
public abstract class IAdapterImpl implements IAdapterRMI {
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_STOPPED = 4;

	private String name;
	private String serviceName;
	private int status = STATUS_STOPPED;
	private String statusMessage;
	private final Map<String, Integer> namedStatus = new HashMap<String, Integer>();
	private final Map<String, String> namedStatusMessage = new HashMap<String, String>();

	public abstract void startupAdapter(Properties properties);

	public abstract void shutdownAdapter();

	public void refreshAdapter(Properties properties) {
		shutdownAdapter();
		startupAdapter(properties);
	}

	public String message(String text) {
		return text;
	}

	public boolean ping() {
		return status == STATUS_RUNNING;
	}

	public boolean startAdapter(Properties properties) {
		startupAdapter(properties);
		return status == STATUS_RUNNING;
	}

	public boolean stopAdapter() {
		return stopAdapter(true);
	}

	/** Stops the adapter; with flag false only when it does not take calls while shutting down. */
	public boolean stopAdapter(boolean flag) {
		if (flag || !supportCallsWhileShuttingDown())
			shutdownAdapter();
		return true;
	}

	public boolean refresh(Properties properties) {
		refreshAdapter(properties);
		return status == STATUS_RUNNING;
	}

	public boolean supportCallsWhileShuttingDown() {
		return false;
	}

	public long getShutdownTimeout() {
		return 0;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus(String name) {
		Integer s = namedStatus.get(name);
		return s == null ? status : s;
	}

	public void setStatus(String name, int status) {
		namedStatus.put(name, status);
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusMessage(String name) {
		return namedStatusMessage.get(name);
	}

	public void setStatusMessage(String name, String statusMessage) {
		namedStatusMessage.put(name, statusMessage);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
