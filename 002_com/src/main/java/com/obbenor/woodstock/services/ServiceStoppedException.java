package com.obbenor.woodstock.services;

import com.obbenor.woodstock.workflow.WorkFlowException;

/**
 * The service was stopped while a step ran on it.
 */
public class ServiceStoppedException extends WorkFlowException {
	public ServiceStoppedException(String message) {
		super(message);
	}
}
