package com.obbenor.woodstock.services.bootstrap.impl;

import com.obbenor.woodstock.services.IAdapterImpl;
import com.obbenor.woodstock.services.bootstrap.IBootstrapProperties;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * An adapter whose start and stop never overlap: startupAdapter and shutdownAdapter run the
 * adapter's startupLockingAdapter and shutdownLockingAdapter under one lock. Its configuration may
 * carry bootstrap settings, "bootstrapMode" and "fifoInitializationBpName".
 */
public abstract class AbstractLockingBootstrapAdapter extends IAdapterImpl {
	public static final String BOOTSTRAP_MODE = "bootstrapMode";
	public static final String FIFO_INITIALIZATION_BP = "fifoInitializationBpName";

	private final Object lock = new Object();

	public abstract void startupLockingAdapter(Properties properties);

	public abstract void shutdownLockingAdapter();

	/** Told that the node shuts down; the adapter is stopped afterwards, so by default nothing more is done. */
	public void handleServerShuttingdown() throws RemoteException {
	}

	public void startupAdapter(Properties properties) {
		synchronized (lock) {
			startupLockingAdapter(properties);
		}
	}

	public void shutdownAdapter() {
		synchronized (lock) {
			shutdownLockingAdapter();
		}
	}

	/** The bootstrap settings of the configuration, or null when it sets no bootstrap mode. */
	protected IBootstrapProperties getBootstrapProperties(Properties properties) throws BootstrapException {
		String mode = properties == null ? null : properties.getProperty(BOOTSTRAP_MODE);
		if (mode == null || mode.trim().length() == 0)
			return null;
		final int bootstrapMode;
		try {
			bootstrapMode = Integer.parseInt(mode.trim());
		} catch (NumberFormatException e) {
			throw new BootstrapException("Bad " + BOOTSTRAP_MODE + ": " + mode, e);
		}
		final String[] fifoBp = { properties.getProperty(FIFO_INITIALIZATION_BP) };
		return new IBootstrapProperties() {
			public int getBootstrapMode() {
				return bootstrapMode;
			}

			public String getFifoInitializationBpName() {
				return fifoBp[0];
			}

			public void setFifoInitializationBpName(String name) {
				fifoBp[0] = name;
			}
		};
	}
}
