package com.ibm.commons.swt.data.editors;

import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;

import org.eclipse.swt.SWT;

/**
 * Edits text that is not shown as typed.
 */
public class PasswordEditor extends AbstractTextEditor {

	protected int getTextStyle() {
		return SWT.PASSWORD;
	}
}
