/*
 * Declares a pair of callbacks for before and after a model update.
 */
package com.ibm.commons.swt.data.editors.support;

public interface PropertyEditorUpdateListener {
	 void preModelUpdate();
	 void postModelUpdate();
}
