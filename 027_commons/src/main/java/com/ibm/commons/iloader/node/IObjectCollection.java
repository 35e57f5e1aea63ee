package com.ibm.commons.iloader.node;

/**
 * The rows of a data node.
 */
public interface IObjectCollection {

	public int size();

	public Object getObject(int index);
}
