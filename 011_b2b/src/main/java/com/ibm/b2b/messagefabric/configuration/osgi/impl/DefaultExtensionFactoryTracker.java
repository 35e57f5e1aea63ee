/*
 * Finds classes that bundles name in a given manifest header and reports their instances to an
 * observer. It tracks bundles that are RESOLVED, STARTING or ACTIVE. For each one whose header is
 * present, it loads the named class through that bundle, creates it with the no-argument
 * constructor and passes it to the observer's add callback. That instance becomes the tracked
 * object, so the observer's remove callback later gets the same instance when the bundle leaves
 * those states. Load or creation failures are only logged at SEVERE, and that bundle stays
 * untracked.
 */
package com.ibm.b2b.messagefabric.configuration.osgi.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.util.tracker.BundleTracker;
import org.osgi.util.tracker.BundleTrackerCustomizer;

public class DefaultExtensionFactoryTracker<ExtensionFactory> extends
		BundleTracker {

	 private static Logger LOG = Logger.getLogger(DefaultExtensionFactoryTracker.class.getName(),  "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");
	 
	 /**
	 * The message key for when a bundle could not be loaded.
	 */
	private static final String CLASS_LOAD_FAILURE_MSG = "B2BI.MessageFabric.Core.OSGI.ExtensionLoadFailure";
	
	public DefaultExtensionFactoryTracker(final BundleContext bundleContext, final String factoryHeader, final ExtensionObserver<ExtensionFactory> observer) { 
		// The OR of the three state bits means a bundle is tracked in any of these states and
		// dropped once it falls to INSTALLED or UNINSTALLED.
		super(bundleContext, Bundle.ACTIVE | Bundle.STARTING | Bundle.RESOLVED, new BundleTrackerCustomizer() {

		

			public void removedBundle(Bundle bundle, BundleEvent event, Object tracked) {
				
				if(LOG.isLoggable(Level.FINE)){
					LOG.log(Level.FINE, "Removing tracked factory {0} ", tracked);
				}
				@SuppressWarnings("unchecked")
				ExtensionFactory factory = (ExtensionFactory) tracked;
				observer.onFactoryRemove(factory, bundle);
								
			}

			public void modifiedBundle(Bundle bundle, BundleEvent event, Object tracked) {}

			public Object addingBundle(Bundle bundle, BundleEvent event) {
				// A missing header leaves the result null, so the bundle is not tracked and the
				// remove callback never fires for it.
				final String factoryProp = bundle.getHeaders().get(factoryHeader);
				ExtensionFactory builderFactory = null;
				if (factoryProp != null) {
					
					if(LOG.isLoggable(Level.FINE)){
						LOG.log(Level.FINE, "Found a bundle with a factory {0} ", bundle);
					}
					
					
					try {
						//Only the default constructor is used here.
						Class cls = bundle.loadClass(factoryProp.trim());

						builderFactory = (ExtensionFactory) cls.newInstance();
						observer.onFactoryAdd(builderFactory, bundle);

					} catch (final IllegalAccessException e) {

						if (LOG.isLoggable(Level.SEVERE)) {
							LOG.log(Level.SEVERE, CLASS_LOAD_FAILURE_MSG, e);
						}

					} catch (final InstantiationException e) {

						if (LOG.isLoggable(Level.SEVERE)) {
							LOG.log(Level.SEVERE, CLASS_LOAD_FAILURE_MSG, e);
						}

					} catch (final ClassNotFoundException e) {

						if (LOG.isLoggable(Level.SEVERE)) {
							LOG.log(Level.SEVERE, CLASS_LOAD_FAILURE_MSG, e);
						}

					}

				}
				
				return builderFactory;

			}

		});
	}

	/**
	 * A customizer is passed to super, so the tracker calls the customizer's methods and not these
	 * three.
	 */
	public void removedBundle(Bundle bundle, BundleEvent event, Object tracked) {}

	public void modifiedBundle(Bundle bundle, BundleEvent event, Object tracked) {}

	public Object addingBundle(Bundle bundle, BundleEvent event) {
		return null;
	}

}
