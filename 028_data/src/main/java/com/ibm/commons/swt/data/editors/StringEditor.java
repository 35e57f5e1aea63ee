package com.ibm.commons.swt.data.editors;

import com.ibm.commons.swt.data.editors.api.AbstractTextEditor;

/**
 * Edits a value as free text.
 */
public class StringEditor extends AbstractTextEditor {
}
