/*
 * Keeps a CSS style declaration in step with one attribute of a DataNode. The attribute's value is
 * loaded into the inherited style state when the wrapper is built or retargeted, and again before
 * each getAttribute. After each setAttribute the rebuilt style text is written back to the node.
 * With a null node the wrapper works on its inherited style state alone.
 */
package com.ibm.commons.css;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;

public class DataNodeStyleWrapper extends CSSStyleTagWrapper {

    /**
     * Resolved from the node by name in updateStyleAttr; it stays unset when the node is null.
     */
    private IAttribute  _styleAttribute;
    private DataNode    _dataNode;

    public DataNodeStyleWrapper(DataNode node) {
        this(node, "style");
    }

    public DataNodeStyleWrapper(DataNode node, String styleAttrName) {
        super();
        _dataNode = node;
        updateStyleAttr(styleAttrName);
    }

    private void updateStyleAttr(String styleAttrName) {
        if (_dataNode != null) {
            _styleAttribute = (IAttribute) _dataNode.getMember(styleAttrName);
            updateStyleValueFromDataNode();
        }
    }

    public void setStyleAttr(String styleAttrName) {	
        updateStyleAttr(styleAttrName);
    }

    private void updateStyleValueFromDataNode() {
        if (_dataNode != null) {
            try {
                setValue(_dataNode.getValue(_styleAttribute));
            } catch (NodeException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAttribute(String attributeName) {
        // Reloads from the node first, so values that other code changed on the node are seen.
        updateStyleValueFromDataNode();
        return super.getAttribute(attributeName);
    }

    public void setAttribute(String attributeName, String attributeValue) {
        super.setAttribute(attributeName, attributeValue);
        updateNode();
    }

    private void updateNode() {
        try {
            String styleValue = getStyleValue();
            if (_dataNode != null) {
                _dataNode.setValue(_styleAttribute, styleValue, null);
            }
            setValue(styleValue);
        } catch (NodeException e) {
            e.printStackTrace();
        }
    }
}
