package com.ibm.commons.swt.data.editors;

import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;

/**
 * Edits a whole number; other keystrokes are refused.
 */
public class IntegerEditor extends AbstractTextEditor {

	public IntegerEditor() {
		super(new IntegerValidator(null, null));
	}
}
