package com.ibm.commons.swt.util.registry;

import com.ibm.commons.swt.SwtPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 *
 * ExecutableConfigurationElement wraps an IConfigurationElement. To create
 * the executable extension declared by the element, the
 * <code> createExecutableExtension </code> has to be called.
 *
 * ExecutableConfigurationElement provides convenience methods to read attributes
 * and to access the preference store of the declaring plugin.
 *
 */
public abstract class ExecutableConfigurationElement {

	/**
	 * A null element is accepted here. It only fails later, when one of the accessors is used.
	 */
	protected IConfigurationElement confElement = null;

	/**
	 * Creates a new instance of this class
	 */
	public ExecutableConfigurationElement(IConfigurationElement confElement) {
		this.confElement = confElement;
	}

	/**
	 * This method has to be called to return the executor class specified in the
	 * registry.  It creates an instance of the class.
	 */

	public Object createExecutableExtension(String property) throws CoreException {
		// A null element gets an explicit NullPointerException with a message, so the failure does
		// not happen inside the registry call.
		if (confElement == null)
			throw new NullPointerException("Invalid configuration Element"); //$NON-NLS-1$
		try {
			return confElement.createExecutableExtension(property);
		} catch (CoreException ex) {
			String wrongExtension = "Unable to load class "+property; //$NON-NLS-1$
			PluginRegistryReader.logError(confElement, wrongExtension);
			throw ex;
		}
	}

	/**
	 * Return the value of the attribute
	 *
	 * @exception ExtensionMissingAttributeException if AttributeName not found.
	 */
	protected String getAttribute(String attrName) throws ExtensionMissingAttributeException {
		return getAttribute(attrName, true);
	}
	
	/**
	 * Read an attribute that is either mandatory or optional.
	 * @param attrName - name of the attribute to be read within the given IConfigurationElement
	 * @param isMandatory - is the attribute mandatory or optional
	 * @return the attribute value or <code>null</code>
	 * @throws ExtensionMissingAttributeException thrown if mandatory attribute is not found
	 */
	protected String getAttribute(String attrName, boolean isMandatory) throws ExtensionMissingAttributeException {
		String attr = confElement.getAttribute(attrName);
		// An optional attribute returns null when absent. A mandatory one is logged, then thrown,
		// with the attribute name as the message of the cause.
		if (attr==null && isMandatory) {
			PluginRegistryReader.logMissingAttribute(confElement, attrName);
			throw new ExtensionMissingAttributeException(new IllegalStateException(attrName));
		}
		return attr;
	}

	/**
	 * Get the configuration element
	 */
	protected IConfigurationElement getConfElement() {
		return confElement;
	}

	/**
	 * Access the declaring plugins preferece store
	 */
	protected IPreferenceStore getPreferenceStoreFromDeclaringPlugin() {
		try {
			Plugin p = Platform.getPlugin(confElement.getDeclaringExtension().getNamespace());
			// Any plugin that is not an AbstractUIPlugin, null included, also falls back to the
			// SwtPlugin store.
			if (p instanceof AbstractUIPlugin) {
				return ((AbstractUIPlugin)p).getPreferenceStore();
			}
		} catch (Exception ex) {
			// ignored, the general plug-in store is used instead
		}
		// if the declaring plugin has no preference store then use the general plug-in
		return SwtPlugin.getDefault().getPreferenceStore();
	}
	/**
	 * @return the symbolic name of the bundle declaring the element
	 */
	protected String getDeclaringBundleName() {
		return RegistryUtil.getDeclaringBundleName(confElement);
	}

}
