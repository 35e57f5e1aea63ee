package com.ibm.commons.swt.data.editors;

import com.ibm.commons.iloader.node.validators.StrictNumberValidator;
import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;

/**
 * Edits a decimal number; other keystrokes are refused.
 */
public class DoubleEditor extends AbstractTextEditor {

	public DoubleEditor() {
		super(new StrictNumberValidator(null, null));
	}
}
