/*
 * Supplies localized messages through a dynamic proxy of ProvisionerMessages: every interface call
 * goes to getString, which uses the method name as the bundle key and formats the call's arguments
 * into the pattern.
 */
package com.ibm.b2b.storage.server.provisioner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class Messages {

public static ProvisionerMessages get() {
	return provisionerMessages;
}

private static ProvisionerMessages provisionerMessages = (ProvisionerMessages) Proxy.newProxyInstance(
		ProvisionerMessages.class.getClassLoader(), new Class[] { ProvisionerMessages.class }, new ProvisionerMessagesInvocationHandler());

private static class ProvisionerMessagesInvocationHandler implements InvocationHandler {

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Each interface method name must exist as a key in the bundle.
		return getString(method.getName(), args);
	}

}

public static final String DEFAULT_BUNDLE_NAME = "StorageShellProvisionerMessages";

private static String getString(String key, Object[] arguments) {
	// The bundle is looked up on every call; a missing key makes getString throw
	// MissingResourceException.
	ResourceBundle bundle = ResourceBundle.getBundle(DEFAULT_BUNDLE_NAME);
	String pattern = bundle.getString(key);
	return MessageFormat.format(pattern, arguments);
}



}
