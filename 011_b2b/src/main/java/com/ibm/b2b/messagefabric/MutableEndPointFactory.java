package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.configuration.MessageFabricConfiguration;

/**
 * An EndPointFactory whose configurations can be added and removed.
 */
public interface MutableEndPointFactory extends EndPointFactory {
	/** Called to add a single configuration to a collaboration 
	 * @param config - the configuration to be added 
	 */
	public void addConfig(MessageFabricConfiguration config);

	/** Called to remove a single configuration from a collaboration 
	 * @param type - the type of the configuration to be removed 
	 */
	public void removeConfig(String type);

}
