package com.obbenor.woodstock.services.controller;

/**
 * A wait or long task that a service step has registered, so that the node can show it and the
 * step can find it again when the process is resumed.
 */
public class ActivityData {
	private final String serviceName;
	private final String activity;
	private final String description;
	private final String status;
	private final String wfId;

	public ActivityData(String serviceName, String activity, String description, String status, String wfId) {
		this.serviceName = serviceName;
		this.activity = activity;
		this.description = description;
		this.status = status;
		this.wfId = wfId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getWfId() {
		return wfId;
	}

	public String toString() {
		return serviceName + ": " + activity + (description == null ? "" : " (" + description + ")") + (status == null ? "" : " " + status) + " wf " + wfId;
	}
}
