package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A two-state button bound to one attribute: selected when the value is the checked value, and
 * writing the checked or unchecked value when toggled. Any other value shows the default state.
 */
abstract class DCButton extends Button implements IDataFieldControl {

	private String checkedValue;
	private String uncheckedValue;
	private boolean defaultValue;
	final DCFieldView view = new DCFieldView(this) {
		protected void updateControl(String value) {
			showValue(value);
		}
	};

	DCButton(Composite parent, int style, String id) {
		super(parent, style);
		SWTUtils.setControlId(this, id);
		view.init();
		addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setGrayed(false);
				view.controlChanged(getSelection() ? checkedValue : uncheckedValue);
			}
		});
	}

	void showValue(String value) {
		setGrayed(false);
		if (StringUtil.equals(value, checkedValue)) {
			setSelection(true);
		} else if (StringUtil.equals(value, uncheckedValue)) {
			setSelection(false);
		} else {
			setSelection(defaultValue);
		}
	}

	public Control getControl() {
		return this;
	}

	public String getCheckedValue() {
		return checkedValue;
	}

	public void setCheckedValue(String checkedValue) {
		this.checkedValue = checkedValue;
		view.updateControl();
	}

	public String getUncheckedValue() {
		return uncheckedValue;
	}

	public void setUncheckedValue(String uncheckedValue) {
		this.uncheckedValue = uncheckedValue;
		view.updateControl();
	}

	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
		view.updateControl();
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
