/*
 * When the bundle starts, registers one new MessageFabricServiceImpl under the
 * IMessageFabricService interface name with an empty property table. stop does nothing, so the
 * OSGi framework removes the registration when the bundle stops.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.services.msgfabric.IMessageFabricService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class MessageFabricServiceActivator implements BundleActivator {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void start(BundleContext context) throws Exception {
		Dictionary props = new Hashtable();
		context.registerService(IMessageFabricService.class.getName(), new MessageFabricServiceImpl(), props);
	}

	public void stop(BundleContext context) {
	}
}
