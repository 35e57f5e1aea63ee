package com.ibm.commons.swt.controls;

/**
 * Told when a composite has created or removed its child controls.
 */
public interface CompositeChildrenListener {

	public void childrenChanged();
}
