package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.data.editors.api.AbstractCheckBoxEditor;

import org.eclipse.swt.widgets.Composite;

/**
 * Check box editor bound to one attribute: the checked value when checked, the unchecked one when
 * not (see AbstractCheckBoxEditor).
 */
public class DCCompositeCheckbox extends DCCompositeEditor {

	public DCCompositeCheckbox(Composite parent, int style) {
		this(parent, style, null);
	}

	public DCCompositeCheckbox(Composite parent, int style, String id) {
		super(parent, id, new AbstractCheckBoxEditor() {
		});
	}

	private AbstractCheckBoxEditor editor() {
		return (AbstractCheckBoxEditor) getEditor();
	}

	public void setCheckedValue(String checkedValue) {
		editor().setCheckedValue(checkedValue);
		refreshValue();
	}

	public void setUncheckedValue(String uncheckedValue) {
		editor().setUncheckedValue(uncheckedValue);
		refreshValue();
	}

	public void setDefaultValue(boolean defaultValue) {
		editor().setDefaultValue(defaultValue);
		refreshValue();
	}

	public void setText(String text) {
		editor().setText(text);
		editor().getCheckbox().setText(text != null ? text : ""); //$NON-NLS-1$
	}
}
