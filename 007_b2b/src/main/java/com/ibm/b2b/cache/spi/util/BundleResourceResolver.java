package com.ibm.b2b.cache.spi.util;

import com.ibm.b2b.cache.spi.ResourceResolver;

import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * The Class BundleResourceResolver that resolves resource (e.g. file) from a bundle.
 */
public class BundleResourceResolver implements ResourceResolver {

    /**
     * The Bundle.
     */
    private final Bundle bundle;

    /**
     * The Constructor.
     * 
     * @param bundle the bundle
     */
    public BundleResourceResolver(Bundle bundle) {
        // Rejected up front so a missing bundle fails at construction rather than on the first
        // lookup.
        if (bundle == null) {
            throw new IllegalArgumentException("The bundle cannot be null");
        }
        this.bundle = bundle;
    }

    /**
     * Gets the resource.
     * 
     * @param name the name
     * 
     * @return the resource
     * @see com.ibm.b2b.cache.spi.ResourceResolver#getResource(java.lang.String)
     */
    @Override
    public URL getResource(String name) {
        // Returns null when the bundle has no such resource, per the OSGi Bundle contract.
        return bundle.getResource(name);
    }

}
