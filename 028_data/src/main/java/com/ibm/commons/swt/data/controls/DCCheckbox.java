package com.ibm.commons.swt.data.controls;

import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Check box bound to one attribute (see DCButton). In multi-selection mode a value that is neither
 * the checked nor the unchecked one, such as a mix of the selected objects, shows as grayed.
 */
public class DCCheckbox extends DCButton {

	private boolean multiSel;

	public DCCheckbox(Composite parent, int style) {
		this(parent, style, null);
	}

	public DCCheckbox(Composite parent, int style, String id) {
		super(parent, style | SWT.CHECK, id);
	}

	public void setMultiSel(boolean multiSel) {
		this.multiSel = multiSel;
		view.updateControl();
	}

	void showValue(String value) {
		super.showValue(value);
		if (multiSel && StringUtil.isNotEmpty(value) && !StringUtil.equals(value, getCheckedValue())
				&& !StringUtil.equals(value, getUncheckedValue())) {
			setSelection(true);
			setGrayed(true);
		}
	}
}
