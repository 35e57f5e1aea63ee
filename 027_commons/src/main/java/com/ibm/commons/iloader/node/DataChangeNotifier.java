package com.ibm.commons.iloader.node;

/**
 * Told by writers that a member of an object changed.
 */
public interface DataChangeNotifier {

	public void notifyValueChanged(Object object, IMember member, int row, Object oldValue);
}
