package com.ibm.commons.swt.controls.custom;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.widgets.Composite;

/**
 * A Composite carrying a control id (see SWTUtils.setControlId).
 */
public class CustomComposite extends Composite {

	public CustomComposite(Composite parent, int style, String id) {
		super(parent, style);
		SWTUtils.setControlId(this, id);
	}

	public String getId() {
		return SWTUtils.getControlId(this);
	}
}
