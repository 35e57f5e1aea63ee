package com.obbenor.woodstock.workflow.engine;

import java.util.Properties;

/**
 * What runs a step's service hands it: the configuration of the service instance.
 */
public interface IComponentExecutor {
	/** A copy of the configured properties of the service instance, for the step to change. */
	Properties getAdapterProperties(String serviceName);
}
