/*
 * Reads and writes each style property as its own DataNode attribute, looked up by the property's
 * name, instead of inside one style string. Because FormatBean's getters and setters route through
 * these two overrides, they all act on the node. Unknown names read as null, and writes to them
 * are ignored.
 */
package com.ibm.commons.css;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;

public class NonStyledFormatBean extends FormatBean{

	private DataNode _dataNode;

	public NonStyledFormatBean(DataNode node){
		// The node must not be null, since both overrides dereference it.
		_dataNode = node;
	}

	public void setAttribute(String attributeName, String attributeValue) {
		IAttribute attribute = (IAttribute) _dataNode.getMember(attributeName);
		if(attribute != null){
			try {
				_dataNode.setValue(attribute, attributeValue, null);
			} catch (NodeException e) {
				e.printStackTrace();
			}
		}
	}

	public  String getAttribute(String attributeName) {
		IAttribute attribute = (IAttribute) _dataNode.getMember(attributeName);
		if(attribute != null){
			try {
				return _dataNode.getValue(attribute);
			} catch (NodeException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
