package com.obbenor.woodstock.services.bootstrap;

/**
 * How an adapter starts the business processes of the messages it receives: mode 1 starts each
 * normally, mode 2 through a FIFO queue first set up by the FIFO initialization process, mode 3
 * runs each at once, not queued.
 */
public interface IBootstrapProperties {
	int getBootstrapMode();

	String getFifoInitializationBpName();

	void setFifoInitializationBpName(String name);
}
