package com.ibm.commons.iloader.node.views;

import com.ibm.commons.iloader.node.DataNode;

/**
 * Holds the data node that a group of views shares.
 */
public class DataNodeBinding {

	private final DataNode dataNode = new DataNode();

	public DataNode getDataNode() {
		return dataNode;
	}
}
