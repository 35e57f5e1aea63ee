package com.ibm.commons.iloader.node.views;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeListener;

/**
 * A view of a data node: it listens to the node it is given and follows its current row.
 */
public abstract class DataNodeView implements DataNodeListener {

	private DataNode dataNode;

	public DataNode getDataNode() {
		return dataNode;
	}

	/**
	 * Moves the listener to the new node, then treats it as new metadata.
	 */
	public void setDataNode(DataNode dataNode) {
		if (this.dataNode != null) {
			this.dataNode.removeDataNodeListener(this);
		}
		this.dataNode = dataNode;
		if (dataNode != null) {
			dataNode.addDataNodeListener(this);
		}
		onMetaDataChanged(dataNode);
	}

	public void setDataNodeBinding(DataNodeBinding binding) {
		setDataNode(binding != null ? binding.getDataNode() : null);
	}

	public int getCurrentRow() {
		return dataNode != null ? dataNode.getCurrentRow() : -1;
	}

	public boolean isCurrentRow(int row) {
		return row == getCurrentRow();
	}
}
