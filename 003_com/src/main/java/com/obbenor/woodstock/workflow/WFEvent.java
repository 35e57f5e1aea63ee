package com.obbenor.woodstock.workflow;

import java.io.Serializable;

/**
 * What happened to a business process that a cookie reports: the event's name and the basic
 * status the process had then.
 */
public class WFEvent implements Serializable {
	private final String name;
	private final int status;

	public WFEvent(String name, int status) {
		this.name = name;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}
}
