package com.ibm.b2b.cache.spi;

import java.net.URL;

/**
 * Defines a service that is able to resolve the location of resources provided as part of a deployment.
 * There are multiple ways in which a deployment can be resolved and needs a uniform way to access resources
 * such as XML configuration files or static assets.
 * 
 * 
 */
public interface ResourceResolver
{

    /**
     * Returns null when the resource cannot be found, following the usual URL lookup convention.
     */
    URL getResource(String resourceName);
}
