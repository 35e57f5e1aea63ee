package com.ibm.commons.swt.data.controls;

import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.util.StringUtil;

import org.eclipse.swt.widgets.Control;

/**
 * Finds the data node binding and the loader that a data control works with.
 */
public class DCUtils {

	/**
	 * The control data key under which a panel keeps its binding.
	 */
	public static final String DATANODE_KEY = "com.ibm.commons.ui.datanode"; //$NON-NLS-1$

	/**
	 * Gives the control a binding of its own, which its children then find.
	 */
	public static void initDataBinding(Control control) {
		control.setData(DATANODE_KEY, new DataNodeBinding());
	}

	/**
	 * The binding of the control or of its nearest ancestor. When there is none: an
	 * IllegalStateException if mandatory, else null.
	 */
	public static DataNodeBinding findDataNodeBinding(Control control, boolean mandatory) {
		for (Control c = control; c != null; c = c.getParent()) {
			Object binding = c.getData(DATANODE_KEY);
			if (binding instanceof DataNodeBinding) {
				return (DataNodeBinding) binding;
			}
		}
		if (mandatory) {
			throw new IllegalStateException("No data node binding found for the control"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * The loader of the nearest enclosing panel of that namespace. When there is none: an
	 * IllegalStateException if mandatory, else null.
	 */
	public static ILoader findLoader(Control control, String namespaceUri, boolean mandatory) {
		for (Control c = control.getParent(); c != null; c = c.getParent()) {
			if (c instanceof DCPanel && StringUtil.equals(namespaceUri, ((DCPanel) c).getNamespaceUri())) {
				ILoader loader = ((DCPanel) c).getLoader();
				if (loader != null) {
					return loader;
				}
			}
		}
		if (mandatory) {
			throw new IllegalStateException(StringUtil.format("No loader found for namespace {0}", namespaceUri)); //$NON-NLS-1$
		}
		return null;
	}
}
