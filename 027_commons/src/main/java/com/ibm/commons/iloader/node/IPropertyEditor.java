package com.ibm.commons.iloader.node;

/**
 * Marker for the editor that a member proposes for its values.
 */
public interface IPropertyEditor {
}
