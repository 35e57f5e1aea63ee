/*
 * Shows a property value in a CLabel built with caller-given styles, through the CompositeEditor
 * that owns it. If the parent has a dialog button, double-clicking the label runs callDialog with
 * the parent's value and, when it returns non-empty text, passes it to the parent and to the
 * label.
 */
package com.ibm.commons.swt.data.editors.api;

import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public abstract class AbstractCLabelEditor  extends PropertyEditor {

	private Control _label = null;
	private final int style; // caller set CLabel styles

	public AbstractCLabelEditor(int style) {
		super();
		this.style = style;
	}
	
	@Override
	public Control createControl(final CompositeEditor parent) {

		_label = new CLabel(parent,style); 

		if (hasDialogButton(parent))
		{
			((CLabel)_label).addListener(org.eclipse.swt.SWT.MouseDoubleClick, new Listener() {
				public void handleEvent(Event event) {
					String newValue = callDialog(parent, parent.getValue());
					// A null or empty dialog result leaves both value and label unchanged.
					if (StringUtil.isNotEmpty(newValue) ) {
						parent.updateValue(newValue);
						initControlValue(parent, newValue);
					}
				}

			});    
		}
		if (StringUtil.isNotEmpty(parent.getId())) {
			setId(parent.getId());
		}
		return _label;
	}

	@Override
	public void setId(String id) {
		// Does nothing before createControl builds the label or after it is disposed.
		if (_label != null && !_label.isDisposed()) {
			String prefix = id;
			String controlId = "AbstractCLabelEditor";
			if (StringUtil.isNotEmpty(prefix)) {
				// For example, id "name" gives "name.AbstractCLabelEditor".
				controlId = prefix + "." + controlId;
			}
			SWTUtils.setControlId(_label, controlId);
		} 
	}

	@Override
	public void initControlValue(CompositeEditor editor, String value) {
		CLabel editorControl = (CLabel)editor.getEditorControl();
		// A null value keeps the label's current text.
		if (value != null) {
			editorControl.setText(value);
		}
	}

	@Override
	public boolean stopEdit(CompositeEditor editor) {
		return true;
	}		


}
