package com.ibm.commons.swt.util.registry;

import com.ibm.commons.util.BooleanAttribute;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class RegistryUtil {

	/**
	 * Find the named element within the configuration element provided
	 * @param parent the parent configuration element to be traversed
	 * @param name the  name of the element to be looked for
	 * @return the child element or <code>null</code>
	 */
	public static IConfigurationElement findChildElement(
			IConfigurationElement parent, String name
		) {
			// A null name or parent returns null rather than throwing.
			if ( (name == null) || (parent == null) ) {
				return null;
			}
			IConfigurationElement[] elements = parent.getChildren();
			for (int i=0; i<elements.length; i++) {
				// Names match ignoring case, and the first match wins, so later duplicates are
				// never returned.
				if (name.equalsIgnoreCase(elements[i].getName())) {
					return elements[i];
				}
			}
			return null;
		}

	/**
	 * @param element the configuration element
	 * @return the symbolic name of the declaring bundle, or <code>null</code>
	 */
	public static String getDeclaringBundleName(IConfigurationElement element) {
		if (element == null) return null;
		IExtension declaringExtension = element.getDeclaringExtension();
		Bundle bundle = Platform.getBundle(declaringExtension.getNamespace());
		// Null when no bundle is installed for the declaring namespace.
		return bundle!=null ? bundle.getSymbolicName() : null;
	}

	/**
	 * @param element the configuration element
	 * @param attrName the name of the attribute
	 * @return the boolean value of the attribute, <code>false</code> if element or name is missing
	 */
	public static boolean getBooleanAttribute(IConfigurationElement element,String attrName) {
		if ((element!=null) && (attrName!=null)){
			// An absent attribute is passed to BooleanAttribute as null, which then decides the
			// result.
			return new BooleanAttribute(element.getAttribute(attrName)).booleanValue();
		}
		return false;
	}
}
