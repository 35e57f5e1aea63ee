package com.ibm.commons.swt.data.controls;

import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;
import com.ibm.commons.swt.data.editors.support.ICompositeEditorOptions;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A composite editor bound to one attribute: the model value is shown through the property editor,
 * and every value the editor gives is written to the model.
 */
abstract class DCCompositeEditor extends CompositeEditor implements IDataFieldControl {

	private final DCFieldView view = new DCFieldView(this) {
		protected void updateControl(String value) {
			setValue(value);
		}
	};

	DCCompositeEditor(Composite parent, String id, PropertyEditor editor) {
		super(parent, id);
		initPropertyEditor(editor, true);
		view.init();
		addValueChangedListener(new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent event) {
				view.controlChanged(event.getValue());
			}
		});
	}

	/**
	 * Shows the current value again after a setting of the editor changed.
	 */
	void refreshValue() {
		if (getCurrentValueType() == 0) {
			getEditor().initControlValue(this, getValue());
		}
	}

	/**
	 * No script support: values are static.
	 */
	protected ICompositeEditorOptions getEditorOptions() {
		return null;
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
