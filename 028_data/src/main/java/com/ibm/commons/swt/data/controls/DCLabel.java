package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.SWTUtils;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Label showing the value of one attribute.
 */
public class DCLabel extends Label implements IDataFieldControl {

	private final DCFieldView view = new DCFieldView(this) {
		protected void updateControl(String value) {
			setText(value != null ? value : ""); //$NON-NLS-1$
		}
	};

	public DCLabel(Composite parent, int style, String id) {
		super(parent, style);
		SWTUtils.setControlId(this, id);
		view.init();
	}

	public Control getControl() {
		return this;
	}

	public String getAttributeName() {
		return view.getAttributeName();
	}

	public void setAttributeName(String attribute) {
		view.bindAttribute(attribute);
	}

	protected void checkSubclass() {
	}
}
