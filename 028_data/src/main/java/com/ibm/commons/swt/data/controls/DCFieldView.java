package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.views.FieldView;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.widgets.Control;

/**
 * The field view that the data controls share: it shows the model value in the control and writes
 * the control's edits back to the model.
 */
abstract class DCFieldView extends FieldView {

	private final Control control;

	DCFieldView(Control control) {
		super(control);
		this.control = control;
	}

	/**
	 * Binds to the nearest binding of the control, if there is one yet.
	 */
	void init() {
		DataNodeBinding binding = DCUtils.findDataNodeBinding(control, false);
		if (binding != null) {
			setDataNodeBinding(binding);
		}
	}

	void bindAttribute(String attribute) {
		if (StringUtil.isEmpty(SWTUtils.getControlId(control))) {
			SWTUtils.setControlIdFromAttribute(control, attribute);
		}
		setAttributeName(attribute);
	}

	/**
	 * Called when the user changed the control; a value the model refuses is replaced by the model's.
	 * An unbound control keeps what the user entered.
	 */
	void controlChanged(String value) {
		if (!isSetting() && getAttribute() != null && !setModelValue(value)) {
			updateControl();
		}
	}
}
