package com.ibm.commons.swt.data.editors;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;

/**
 * Edits a boolean as a choice of "true" and "false", with a blank line for no value.
 */
public class BooleanEditor extends ComboLookupEditor {

	public BooleanEditor() {
		super(new StringLookup(new String[] {"true", "false"}), false); //$NON-NLS-1$ //$NON-NLS-2$
		setFirstBlankLine(true);
	}
}
