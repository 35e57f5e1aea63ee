package com.ibm.commons.iloader.node;

import com.ibm.commons.iloader.node.validators.IValidator;

/**
 * A member of a class definition.
 */
public interface IMember {

	public String getName();

	/**
	 * 0 string, 1 integer, 2 double, 3 boolean (see PropertyEditor.getDefaultEditor).
	 */
	public int getType();

	/**
	 * The editor proposed for this member, or null.
	 */
	public IPropertyEditor getEditor();

	/**
	 * A validator for scripts entered on this member of the given object, or null.
	 */
	public IValidator getScriptValidator(Object object);
}
