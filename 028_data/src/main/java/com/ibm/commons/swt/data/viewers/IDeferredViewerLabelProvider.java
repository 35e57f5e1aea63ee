package com.ibm.commons.swt.data.viewers;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Implement this to be able to lookup true values <code>(code values)</code>
 * for selected labels from viewer.
 */
public interface IDeferredViewerLabelProvider extends ILabelProvider {
	
	/**
	 * inputElement is either the element array from refresh() or a String[][] value.
	 */
	public StringLookup getControlLookup(Object inputElement);
}
