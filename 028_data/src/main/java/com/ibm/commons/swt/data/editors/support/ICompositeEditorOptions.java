package com.ibm.commons.swt.data.editors.support;

import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.swt.data.editors.api.CompositeEditor;

import org.eclipse.swt.graphics.Image;

public interface ICompositeEditorOptions {
	String[] getSupportedScripts(IMember member);

	/**
	 * Should return TYPE_LITERAL or TYPE_COMPUTED.
	 */
	int getValueType(String propValue);

	/**
	 * Returns initial value.
	 *
	 * @param type possible values TYPE_LITERAL or TYPE_COMPUTED.
	 */
	String initValue(int type);

	/**
	 * TYPE_UNKNOWN lies outside the two values that getValueType is documented to return.
	 */
	int TYPE_UNKNOWN = -1;
	int TYPE_LITERAL = 0;
	int TYPE_COMPUTED = 1;

	String getScriptValueForDisplay(String value, boolean shortNames);
	
	Image getScriptImageForDisplay(String value);
	
	/**
	 * Opens the script dialog for the current value and returns the resulting value.
	 */
	String callScriptDialog(CompositeEditor compositeEditor, String value);
}
