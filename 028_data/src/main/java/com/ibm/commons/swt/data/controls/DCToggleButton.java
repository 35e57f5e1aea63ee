package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Toggle button bound to one attribute (see DCButton).
 */
public class DCToggleButton extends DCButton {

	public DCToggleButton(Composite parent, int style, String id) {
		super(parent, style | SWT.TOGGLE, id);
	}
}
