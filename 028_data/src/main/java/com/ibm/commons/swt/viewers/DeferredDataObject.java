package com.ibm.commons.swt.viewers;

import com.ibm.commons.swt.data.ResourceHandler;

/**
 * The element a content provider returns while the real elements are still being loaded; a
 * deferred viewer then shows WORKING until updateControl hands it the loaded value.
 */
public class DeferredDataObject {

	public static final String WORKING = ResourceHandler.getString("DeferredDataObject.Working"); //$NON-NLS-1$
}
