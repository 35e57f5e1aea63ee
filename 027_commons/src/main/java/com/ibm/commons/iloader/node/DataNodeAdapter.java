package com.ibm.commons.iloader.node;

/**
 * A DataNodeListener that ignores every change; subclasses override what they need.
 */
public class DataNodeAdapter implements DataNodeListener {

	public void onValueChanged(DataNode node, int row, Object oldValue, IAttribute attribute) {
	}

	public void onInvalidate(DataNode node) {
	}

	public void onCurrentChanged(DataNode node) {
	}

	public void onMetaDataChanged(DataNode node) {
	}

	public void onModifiedChanged(DataNode node) {
	}

	public void onReadOnlyChanged(DataNode node) {
	}

	public void onItemInserted(DataNode node, int row) {
	}

	public void onItemRemoved(DataNode node, int row) {
	}

	public void onUserNotification(DataNode node, String message, Object data) {
	}
}
