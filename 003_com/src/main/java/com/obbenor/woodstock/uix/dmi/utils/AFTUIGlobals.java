package com.obbenor.woodstock.uix.dmi.utils;

import com.obbenor.woodstock.ui.IServiceVarOptions;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.apache.struts.util.MessageResources;

/**
 * What the service forms share: the option lists of service parameters, by option name, from the
 * product's extensions ("serviceExtensions" properties) and the customer's
 * ("customServiceExtensions"), each naming the IServiceVarOptions class that lists the choices; and
 * the labels of the extensions (bundle ExtensionResources of this package).
 */
public class AFTUIGlobals {

	/** Option lists by name, each from the lister class that a properties set names for it. */
	static class ExtensionDefinitions implements IServiceVarOptions {
		private final String propertiesName;

		ExtensionDefinitions(String propertiesName) {
			this.propertiesName = propertiesName;
		}

		/** The choices of the option list, or null when no lister is named for it. */
		public NameValuePairs getOptionList(String optionName, Object editObj, HttpSession session) {
			Properties listers = Manager.getProperties(propertiesName);
			String className = listers == null || optionName == null ? null : listers.getProperty(optionName);
			if (className == null)
				return null;
			try {
				IServiceVarOptions lister = (IServiceVarOptions) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
				return lister.getOptionList(optionName, editObj, session);
			} catch (Exception e) {
				LogService.logException("AFTUIGlobals: cannot list the options " + optionName + " with " + className, e);
				return null;
			}
		}
	}

	public static IServiceVarOptions extensionDefinitions = new ExtensionDefinitions("serviceExtensions");

	public static IServiceVarOptions customExtensionDefinitions = new ExtensionDefinitions("customServiceExtensions");

	public static MessageResources extMessageResources = MessageResources.getMessageResources("com.obbenor.woodstock.uix.dmi.utils.ExtensionResources");
}
