package com.ibm.commons.swt.data.editors;

import com.ibm.commons.swt.data.editors.api.AbstractCheckBoxEditor;

/**
 * Edits a boolean as a check box: "true" when checked, "false" when not.
 */
public class BooleanCheckBoxEditor extends AbstractCheckBoxEditor {

	public BooleanCheckBoxEditor() {
		super(null, "true", "false"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
