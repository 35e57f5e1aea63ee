/*
 * Sets the system property SI_XSLT4J_EXIST to "true", then registers a new MEGStorageServiceImpl
 * under the IStorageService interface name with an empty property table. stop does nothing, so
 * unregistering the service is left to the OSGi framework when the bundle stops.
 */
package com.ibm.b2b.osgi.bundles.megstorage;

import com.ibm.b2b.services.megstorage.IStorageService;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class MEGStorageServiceActivator implements BundleActivator {
	public void start (BundleContext context) throws Exception {
		//setting the system property SI_XSLT4J_EXIST
		System.setProperty("SI_XSLT4J_EXIST", "true");

		Dictionary<String, String> props = new Hashtable<String, String>();
		context.registerService(IStorageService.class.getName(), new MEGStorageServiceImpl(), props);
		return;
	}

	public void stop (BundleContext context) {
		return;
	}
}
