package com.ibm.commons.swt.data.editors;

import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;

import org.eclipse.swt.SWT;

/**
 * Edits text of several lines.
 */
public class MultilineTextEditor extends AbstractTextEditor {

	protected int getTextStyle() {
		return SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
	}
}
