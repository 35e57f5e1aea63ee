package com.ibm.b2b.msgintfmk.core;

import com.ibm.b2b.messagefabric.MessageFabricDestination;

/**
 * Represents an internal representation of the destination of an message. 
 */
public interface EndPointDestination extends MessageFabricDestination {
	
	/**
	 * Gets the id of the destination. This is the id of the destination end point.
	 * @return the id of the destination
	 */
	public String getDestinationId();
	
	
	/**
	 * Gets the id of the end point domain of the destination end point. An end point domain
	 * is a grouping of end points.
	 * @return the end point domain id of the destination end point
	 */
	public String getDomainId();
	
	
	/**
	 * Gets the (optional) category of the destination. An end point can be categorized with an 
	 * arbitrary string that allows grouping.
	 * @return the category for the destination end point
	 */
	public String getCategory();
	
	
	/**
	 * Determines if the destination is temporary.
	 * 
	 * @return <code>true</code> if the destination is temporary, <code>false</code> otherwise.
	 */
	public boolean isTemporary();
}
