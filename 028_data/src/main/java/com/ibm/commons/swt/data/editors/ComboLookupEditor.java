package com.ibm.commons.swt.data.editors;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCComboBox;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;
import com.ibm.commons.swt.data.editors.api.PropertyEditor;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

/**
 * Edits a value chosen from a lookup; the value is the code of the chosen label. An editable combo
 * also takes typed text. An empty value shows the default value, if one is set.
 */
public class ComboLookupEditor extends PropertyEditor {

	private ILookup lookup;
	private final boolean editable;
	private boolean firstBlankLine;
	private String firstLineTitle;
	private String defaultValue;
	private DCComboBox combo;

	public ComboLookupEditor(ILookup lookup, boolean editable) {
		this.lookup = lookup;
		this.editable = editable;
	}

	public Control createControl(final CompositeEditor parent) {
		combo = new DCComboBox(parent, editable ? SWT.DROP_DOWN : SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setFirstBlankLine(firstBlankLine);
		combo.setFirstLineTitle(firstLineTitle);
		combo.setLookup(lookup);
		setId(parent.getId());
		// Only the user's choices and typing reach the model, not the refills of the lookup.
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				parent.updateValue(combo.getValue());
			}
		});
		if (editable) {
			combo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (combo.isFocusControl()) {
						parent.updateValue(combo.getValue());
					}
				}
			});
		}
		return combo;
	}

	public void setId(String compositeEditorId) {
		if (combo != null && !combo.isDisposed()) {
			String id = "ComboLookupEditor"; //$NON-NLS-1$
			if (StringUtil.isNotEmpty(compositeEditorId)) {
				id = compositeEditorId + "." + id; //$NON-NLS-1$
			}
			SWTUtils.setControlId(combo, id);
		}
	}

	public void initControlValue(CompositeEditor composite, String value) {
		combo.setValue(StringUtil.isEmpty(value) ? defaultValue : value);
	}

	public boolean stopEdit(CompositeEditor composite) {
		return true;
	}

	public ILookup getLookup() {
		return lookup;
	}

	public void setLookup(ILookup lookup) {
		this.lookup = lookup;
		if (combo != null && !combo.isDisposed()) {
			combo.setLookup(lookup);
		}
	}

	public void setFirstBlankLine(boolean firstBlankLine) {
		this.firstBlankLine = firstBlankLine;
		if (combo != null && !combo.isDisposed()) {
			combo.setFirstBlankLine(firstBlankLine);
		}
	}

	public void setFirstLineTitle(String firstLineTitle) {
		this.firstLineTitle = firstLineTitle;
		if (combo != null && !combo.isDisposed()) {
			combo.setFirstLineTitle(firstLineTitle);
		}
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
