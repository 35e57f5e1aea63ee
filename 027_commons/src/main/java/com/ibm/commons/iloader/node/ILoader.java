package com.ibm.commons.iloader.node;

/**
 * Reads and writes the members of the objects of its classes.
 */
public interface ILoader {

	public IClassDef loadClass(String namespaceUri, String className) throws NodeException;

	public String getValue(Object object, IAttribute attribute) throws NodeException;

	public void setValue(Object object, IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException;

	/**
	 * The object held by a member of object, used to link a node to a property of another one.
	 */
	public Object getObject(Object object, IMember member) throws NodeException;
}
