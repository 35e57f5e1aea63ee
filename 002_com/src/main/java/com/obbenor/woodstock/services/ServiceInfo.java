package com.obbenor.woodstock.services;

/**
 * What the services controller knows of one configured service.
 */
public class ServiceInfo {
	private final SII sii;

	public ServiceInfo(SII sii) {
		this.sii = sii;
	}

	public SII getSII() {
		return sii;
	}
}
