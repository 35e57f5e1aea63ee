package com.ibm.b2b.messagefabric;

/**
 * Provides a strategy for different approaches to routing between endpoints
 * 
 * 
 */
public interface RoutingStrategy { 
	
	/**
	 * To initiate a call to a routing method sensitive to context - e.g. chains from one input to one or more output boundaries...
	 * @return true is the strategy has routed messages 
	 */
	public boolean executeRoute();

}
