package com.ibm.commons.iloader.node.lookups.api;

/**
 * A list of codes, each with a label to show.
 */
public interface ILookup {

	public int size();

	public String getCode(int index);

	public String getLabel(int index);
}
