package com.ibm.commons.iloader.node;

/**
 * The definition of a class of objects that a loader reads and writes.
 */
public interface IClassDef {

	public ILoader getLoader();

	public String getName();

	/**
	 * The member of that name, or null.
	 */
	public IMember getMember(String name);
}
