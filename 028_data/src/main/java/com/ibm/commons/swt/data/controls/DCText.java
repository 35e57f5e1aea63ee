package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.controls.custom.CustomText;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Text field bound to one attribute; every edit is written to the model.
 */
public class DCText extends CustomText implements IDataFieldControl {

	private final DCFieldView view = new DCFieldView(this) {
		protected void updateControl(String value) {
			setText(value != null ? value : ""); //$NON-NLS-1$
		}
	};

	public DCText(Composite parent, int style) {
		super(parent, style, null);
		view.init();
		addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				view.controlChanged(getText());
			}
		});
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
}
