package com.ibm.b2b.messagefabricdeployment.impl;

import com.ibm.b2b.messagefabric.exception.EndPointException;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;

import java.util.Map;

/**
 * Runs an action against the product's message fabric.
 */
public final class MEGMessageFabricExecutor {

	/**
	 * An action that needs the message fabric.
	 */
	public interface FabricCallback {

		void execute(MEGMessageFabricConfiguration fabric) throws EndPointException;
	}

	private MEGMessageFabricExecutor() {
	}

	public static void execute(Map<Object, Object> fabricProperties, FabricCallback callback)
			throws MessageFabricConfigurationException, EndPointException {
		callback.execute(new MEGMessageFabricConfiguration(fabricProperties));
	}
}
