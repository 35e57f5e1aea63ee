/*
 * Builds a BundleTracker that passes bundle events to the given customizer. It rejects null
 * arguments, and the tracker follows only bundles whose state matches STATE_MASK, once it is
 * opened.
 */
package com.ibm.b2b.cache.osgi.impl;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.BundleTracker;

public class CacheConfigurationTrackerFactory {

    public static final int STATE_MASK = 44;

    public static BundleTracker newConfigurationTracker(ConfigurationTrackerCustomizer customizer, BundleContext context) {
        if (customizer == null) {
            throw new IllegalArgumentException("The customizer cannot be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be null");
        }

        return new BundleTracker(context, STATE_MASK, customizer);
    }

}
