package com.obbenor.woodstock.cdinterop.server;

import com.obbenor.woodstock.cdinterop.impl.serverImpl.CDServerConfigurationState;

/** A C:D server adapter instance. */
public interface ICDServer {
	CDServerConfigurationState getConfigState();
}
