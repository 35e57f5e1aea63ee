package com.ibm.commons.iloader.node;

import com.ibm.commons.iloader.node.validators.IValidator;

/**
 * A member of a class definition.
 */
public interface IMember {

	public static final int TYPE_STRING = 0;
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_DOUBLE = 2;
	public static final int TYPE_BOOLEAN = 3;

	public String getName();

	/**
	 * One of the TYPE_ constants.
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
