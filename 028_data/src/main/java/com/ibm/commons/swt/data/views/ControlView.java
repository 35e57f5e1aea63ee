package com.ibm.commons.swt.data.views;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.views.DataNodeView;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;

/**
 * Binds a control with a DataNode.
 */
public abstract class ControlView extends DataNodeView {
	/**
	 * Creates the view for the given control.
	 * 
	 * When the control is disposed, the view stops listening to its data node.
	 * 
	 * @param control
	 */
	public ControlView(Control control) {
		super();

		// At dispose time the view is removed from whatever node is bound then. If no node is
		// bound, nothing happens.
		control.addDisposeListener(new DisposeListener() {
			
			public void widgetDisposed(DisposeEvent event) {
				DataNode node = getDataNode();
				if (node != null) {
					node.removeDataNodeListener(ControlView.this);
				}
			}
		});
	}
}
