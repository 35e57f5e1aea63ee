package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.data.editors.ComboLookupEditor;

import org.eclipse.swt.widgets.Composite;

/**
 * Combo editor bound to one attribute, over the labels of a lookup (see ComboLookupEditor).
 */
public class DCCompositeCombo extends DCCompositeEditor {

	public DCCompositeCombo(Composite parent, int style, boolean editable, String id) {
		super(parent, id, new ComboLookupEditor(null, editable));
	}

	private ComboLookupEditor editor() {
		return (ComboLookupEditor) getEditor();
	}

	public ILookup getLookup() {
		return editor().getLookup();
	}

	public void setLookup(ILookup lookup) {
		editor().setLookup(lookup);
		refreshValue();
	}

	public void setFirstBlankLine(boolean firstBlankLine) {
		editor().setFirstBlankLine(firstBlankLine);
		refreshValue();
	}

	public void setFirstLineTitle(String title) {
		editor().setFirstLineTitle(title);
	}

	public void setDefaultValue(String defaultValue) {
		editor().setDefaultValue(defaultValue);
		refreshValue();
	}
}
