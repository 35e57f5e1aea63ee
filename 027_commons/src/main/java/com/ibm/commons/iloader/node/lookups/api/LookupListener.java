package com.ibm.commons.iloader.node.lookups.api;

/**
 * Told when the entries of a lookup change.
 */
public interface LookupListener {

	public void lookupChanged(ILookup lookup);
}
