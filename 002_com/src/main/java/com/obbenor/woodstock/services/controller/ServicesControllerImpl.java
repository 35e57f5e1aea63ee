package com.obbenor.woodstock.services.controller;

import com.obbenor.woodstock.services.IAdapterRMI;
import com.obbenor.woodstock.services.SDI;
import com.obbenor.woodstock.services.SII;
import com.obbenor.woodstock.services.ServiceInfo;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The node's services controller: it gives service steps their instance configuration, starts
 * and hands out the adapters of active instances (the definition's "adapterClass", started with
 * the instance's parameters), and keeps the activities that steps register.
 */
public class ServicesControllerImpl {
	private static final ServicesControllerImpl instance = new ServicesControllerImpl();

	private final Map<String, IAdapterRMI> adapters = new HashMap<String, IAdapterRMI>();
	private final List<ActivityData> activities = new ArrayList<ActivityData>();
	private final ThreadLocal<WorkFlowContext> threadContext = new ThreadLocal<WorkFlowContext>();
	private final ThreadLocal<String> threadStep = new ThreadLocal<String>();

	public static ServicesControllerImpl getInstance() {
		return instance;
	}

	public ServiceInfo getServiceInfo(String serviceName) {
		SII sii = SII.get(serviceName);
		return sii == null ? null : new ServiceInfo(sii);
	}

	/** A copy of the instance's parameters over the definition's defaults; empty for an unknown instance. */
	public Properties getAdapterProperties(String serviceName) {
		SII sii = SII.get(serviceName);
		return sii == null ? new Properties() : sii.getAllParms();
	}

	/**
	 * The running adapter of the service instance; null when the instance is unknown, inactive or
	 * its definition names no adapter class that can be started.
	 */
	public synchronized IAdapterRMI getAdapter(String serviceName, WorkFlowContext wfc) {
		IAdapterRMI adapter = adapters.get(serviceName);
		if (adapter != null)
			return adapter;
		SII sii = SII.get(serviceName);
		String adapterClass = sii == null ? null : sii.getAllParms().getProperty(SDI.PARM_ADAPTER_CLASS);
		if (adapterClass == null || sii.getActiveStatus() != 1)
			return null;
		try {
			adapter = (IAdapterRMI) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
			adapter.setName(serviceName);
			adapter.setServiceName(serviceName);
			adapter.startupAdapter(sii.getAllParms());
		} catch (Exception e) {
			throw new IllegalStateException("Cannot start the adapter of service " + serviceName, e);
		}
		adapters.put(serviceName, adapter);
		return adapter;
	}

	/**
	 * Starts the adapters of the node's active service instances (those of the "services"
	 * properties), as the node does at start-up; an adapter that cannot start is reported and
	 * left out.
	 */
	public void startAdapters() {
		Properties services = Manager.getProperties(SII.PROPERTIES);
		if (services == null)
			return;
		for (String key : services.stringPropertyNames()) {
			if (key.endsWith(".definition")) {
				try {
					getAdapter(key.substring(0, key.length() - ".definition".length()), null);
				} catch (IllegalStateException e) {
					System.err.println(e.getMessage() + ": " + e.getCause());
				}
			}
		}
	}

	/** Shuts down the running adapters, as the node does when it stops. */
	public synchronized void shutdownAdapters() {
		for (IAdapterRMI adapter : adapters.values()) {
			try {
				adapter.shutdownAdapter();
			} catch (Exception e) {
				System.err.println("Cannot shut down an adapter: " + e);
			}
		}
		adapters.clear();
	}

	/** Ties the context to the thread running its step. */
	public void registerThread(WorkFlowContext wfc) {
		threadContext.set(wfc);
	}

	/** Ties the thread to the step of that workflow id and service, when the step has no context at hand. */
	public void harnessRegister(String workFlowId, String serviceName) {
		threadStep.set(serviceName + "@" + workFlowId);
	}

	public void unregisterThread() {
		threadStep.remove();
		threadContext.remove();
	}

	public ActivityData registerActivity(String serviceName, String activity, String description, String status, String wfId) {
		ActivityData data = new ActivityData(serviceName, activity, description, status, wfId);
		synchronized (activities) {
			activities.add(data);
		}
		return data;
	}

	public void unregisterActivity(ActivityData data) {
		synchronized (activities) {
			activities.remove(data);
		}
	}
}
