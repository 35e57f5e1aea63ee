package com.ibm.commons.swt.controls;

/**
 * A composite that creates and removes its children as its state changes.
 */
public interface CompositeWithDynamicChildren {

	public void addCompositeChildrenListener(CompositeChildrenListener listener);

	public void removeCompositeChildrenListener(CompositeChildrenListener listener);
}
