/*
 * Supplies the default tracker for the configuration strategy; each call builds a new
 * DefaultExtensionFactoryTracker bound to the given context, header and observer.
 */
package com.ibm.b2b.messagefabric.configuration.osgi.impl;

import com.ibm.b2b.messagefabric.configuration.osgi.OsgiConfigurationStrategy;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.BundleTracker;

public class DefaultExtensionFactoryTrackerFactory implements
		OsgiConfigurationStrategy.ExtensionFactoryTrackerFactory {

	

	@Override
	public <T> BundleTracker createExtensionFactoryTracker(
			final BundleContext bundleContext, final String factoryHeader,
			final ExtensionObserver<T> extensionObserver) {
		// The tracker is returned unopened; the caller must call open() before any bundle is
		// reported.
		return new DefaultExtensionFactoryTracker<T>(bundleContext, factoryHeader, extensionObserver);
	}

	

}
