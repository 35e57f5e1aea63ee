package com.ibm.commons.swt.data.controls;

/**
 * A data control bound to one attribute of its data node.
 */
public interface IDataFieldControl extends IDataControl {

	public String getAttributeName();
}
