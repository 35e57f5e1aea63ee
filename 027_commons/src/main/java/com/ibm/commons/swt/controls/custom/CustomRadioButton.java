package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A radio Button carrying a control id (see SWTUtils.setControlId).
 */
public class CustomRadioButton extends Button {

	public CustomRadioButton(Composite parent, int style, String id) {
		super(parent, style | SWT.RADIO);
		SWTUtils.setControlId(this, id);
	}

	public String getId() {
		return SWTUtils.getControlId(this);
	}

	protected void checkSubclass() {
	}
}
