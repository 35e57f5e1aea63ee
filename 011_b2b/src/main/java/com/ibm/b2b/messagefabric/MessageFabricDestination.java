package com.ibm.b2b.messagefabric;

/**
 * This interface serves as a marker for Destination implementations used by Message Fabric. 
 * Destination implementations used by Message Fabric that are provided by user code must implement this interface.
 * 
 */
public interface MessageFabricDestination {
	/**
	 * Returns the destination in string form.
	 */
	public String getDestinationString();
}
