package com.ibm.commons.swt.util.registry;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 *
 * The abstract PluginRegistryReader class is the can be subclassed for
 * readinging extensions defined in the plugin registry into Java classes.
 *
 * This class is generic, it will expose all values as Strings. Subclasses that
 * read extensions contain the code to transform the String registry values to
 * their respective Java objects.
 *
 * Abstract methods are used to direct the processing of specific extension
 * elements. Subclasses can thus choose the behavior of the processing.
 *
 */

public abstract class PluginRegistryReader {

	/**
	 * Creates new PluginRegistryReader instance
	 */
	public PluginRegistryReader() {
		super();
	}
	/**
	 * Logs an error
	 */
	public static void logError(IConfigurationElement element, String text) {
		// Logged text reads "Plugin <namespace>, extension <extension point id>", then a newline
		// and the text. The element must be non-null and have a declaring extension.
		IExtension extension = element.getDeclaringExtension();
		StringBuffer buf = new StringBuffer();
		buf.append("Plugin ").append(extension.getNamespace()); //$NON-NLS-1$
		buf.append(", extension ").append(extension.getExtensionPointUniqueIdentifier());  //$NON-NLS-1$
		buf.append("\n").append(text); //$NON-NLS-1$
		WorkbenchPlugin.log(buf.toString());
	}

	/**
	 * Public, unlike the other helpers, because ExecutableConfigurationElement calls it from
	 * outside any subclass.
	 */
	public static void logMissingAttribute(IConfigurationElement element, String attributeName) {
		logError(element, "Required attribute '" + attributeName + "' not defined"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected static void logMissingElement(IConfigurationElement element, String elementName) {
		logError(element, "Required sub element '" + elementName + "' not defined"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * Logs that the element is unknown.  This will occur if a
	 * plugin that defined an extension is missing or if a
	 * plugin has been updated and the extension is no longer valid.
	 */
	protected static void logUnknownElement(IConfigurationElement element) {
		logError(element, "Unknown extension tag found: " + element.getName()); //$NON-NLS-1$
	}
	/**
	 * Start the plugin registry reader.
	 */
	public void readPluginRegistry(String id) {
		// Every element contributed to the extension point id is handed to readElement in turn. An
		// exception from one element stops the remaining ones.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(id);
		for (int i = 0; i < elements.length; i++) {
	
			readElement(elements[i]);
		}
	}
	/**
	 * Read the configuration element. This class is abstract and this method call is expected to be
	 * forwarded to the subclass that wants to process an extension
	 */
	protected abstract void readElement(IConfigurationElement element);

}
