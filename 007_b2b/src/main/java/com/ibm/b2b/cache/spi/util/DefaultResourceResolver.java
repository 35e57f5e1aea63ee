package com.ibm.b2b.cache.spi.util;

import com.ibm.b2b.cache.spi.ResourceResolver;

import java.net.URL;

/**
 * The Class DefaultResourceResolver that resolves resources (e.g. file) using classloaders.
 */
public class DefaultResourceResolver implements ResourceResolver {

    /**
     * Instantiates a new default resource resolver.
     */
    public DefaultResourceResolver() {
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
        // The thread context loader is tried first so resources visible to the calling application
        // win over the system classpath.
        URL result = Thread.currentThread().getContextClassLoader().getResource(name);
        if (result == null) {
            // Falls back only when the context loader finds nothing; the result may still be null.
            result = ClassLoader.getSystemClassLoader().getResource(name);

        }
        return result;
    }
}
