package com.obbenor.woodstock.osgi;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Looks up services registered in the node's OSGi framework. Whoever starts the framework hands
 * its BundleContext in with {@link #setBundleContext}; until then every lookup fails with
 * OSGiServiceException (the container is not up yet).
 */
public class OSGiHelper {
	private static volatile BundleContext bundleContext;

	public static void setBundleContext(BundleContext context) {
		bundleContext = context;
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/** The service registered under the class name, or null when none is registered. */
	public Object getService(String className) throws OSGiServiceException {
		BundleContext context = bundleContext;
		if (context == null)
			throw new OSGiServiceException("The OSGi framework is not started; no service " + className);
		try {
			ServiceReference ref = context.getServiceReference(className);
			return ref == null ? null : context.getService(ref);
		} catch (IllegalStateException e) {
			throw new OSGiServiceException("The OSGi framework is stopping; no service " + className, e);
		}
	}
}
