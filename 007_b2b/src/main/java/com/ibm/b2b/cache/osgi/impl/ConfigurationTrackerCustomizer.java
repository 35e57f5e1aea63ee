/*
 * Turns bundles into cache services. When a tracked bundle carries the Meg-Cache-Config header,
 * its name=value pairs are laid over the defaults, and the provider builds a service that is
 * registered under the interface name it returns. That registration is handed to the tracker as
 * the tracked object, so removedBundle gets it back to destroy the service and unregister it. The
 * same registrations are kept in a list so that close can unregister those still open.
 * addingBundle, removedBundle and close synchronize on the instance, which guards the list and the
 * closed flag.
 */
package com.ibm.b2b.cache.osgi.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.BundleTrackerCustomizer;

public class ConfigurationTrackerCustomizer implements BundleTrackerCustomizer {

    private static final Logger LOG = Logger.getLogger(ConfigurationTrackerCustomizer.class.getName(),
                    "com.ibm.b2b.meg.base.resources.BaseMessages");

    public static final String CONFIGURATION_HEADER = "Meg-Cache-Config";
    public static final String CONFIGURATION_ID_PROPERTY = "configurationId";

    /**
     * Every header is merged into a new HashMap copied from this, so values from one bundle never
     * reach another.
     */
    private final Map<String, String> defaultConfigurationProperties;
    private final BundleContext bundleContext;
    private final CacheServiceProvider provider;

    private final Collection<ServiceRegistration> registrations = new ArrayList<ServiceRegistration>();

    private boolean closed = false;

    public ConfigurationTrackerCustomizer(CacheServiceProvider provider,
                    BundleContext bundleContext,
                    Map<String, String> defaultConfigurationProperties) {

        if (provider == null) {
            throw new IllegalArgumentException("The provider cannot be null");
        }
        this.provider = provider;

        if (bundleContext == null) {
            throw new IllegalArgumentException("The bundleContext cannot be null");
        }
        this.bundleContext = bundleContext;

        if (defaultConfigurationProperties == null) {
            throw new IllegalArgumentException("The defaultConfigurationProperties cannot be null");
        }

        // The ConcurrentHashMap copy ignores later changes to the caller's map and throws
        // NullPointerException on a null key or value.
        this.defaultConfigurationProperties = new ConcurrentHashMap<String, String>(defaultConfigurationProperties);
    }

    @Override
    public synchronized Object addingBundle(Bundle bundle, BundleEvent event) {
        // Returning null tells the tracker not to track the bundle, so removedBundle is never
        // called for it.
        if (closed) {
            return null;
        }
        ServiceRegistration registration = null;
        String configurationPropsStr = bundle.getHeaders().get(CONFIGURATION_HEADER);
        if (configurationPropsStr != null) {
            try {
                Map<Object, Object> cacheConfig = retrieveConfigurationProperties(configurationPropsStr);
                String providedInterface = this.provider.provides(cacheConfig, bundle);
                if (providedInterface != null) {
                    Hashtable serviceProps = new Hashtable();
                    // The id is put in first, so an entry with the same key from the service's own
                    // properties replaces it.
                    serviceProps.put(CONFIGURATION_ID_PROPERTY, cacheConfig.get(CONFIGURATION_ID_PROPERTY));
                    CacheService service = this.provider.provideService(cacheConfig, bundle);
                    serviceProps.putAll(service.getProperties());
                    registration = this.bundleContext.registerService(providedInterface, service, serviceProps);
                    this.registrations.add(registration);

                }
            } catch (Exception e) {
                // A parse or provider failure is logged and leaves registration null, so the
                // bundle goes untracked.
                if (LOG.isLoggable(Level.SEVERE)) {
                    LOG.log(Level.SEVERE, "B2BI.ComponentUtils.BundleConfigurationError", new Object[] {bundle.getSymbolicName()});
                }
            }
        }

        return registration;
    }

    /**
     * For example, "configurationId=orders, size = 10" gives keys configurationId and size with
     * values orders and 10, which override the defaults. "a=b=c", "a=" and an empty segment
     * between two commas fail the two-part check, and " =x" fails the blank-name check.
     */
    private Map<Object, Object> retrieveConfigurationProperties(String configurationPropsStr) {
        Map<Object, Object> cacheConfig = new HashMap<Object, Object>(this.defaultConfigurationProperties);
        String[] nameValues = configurationPropsStr.split(",");
        for (String nameValueStr : nameValues) {
            String[] nameValue = nameValueStr.split("=");
            if (nameValue.length != 2) {
                throw new IllegalArgumentException("The name/value parameter " + nameValueStr + " is invalid");
            }
            if (StringUtils.isBlank(nameValue[0])) {
                throw new IllegalArgumentException("The name parameter of " + nameValueStr + " is invalid");
            }
            if (StringUtils.isBlank(nameValue[1])) {
                throw new IllegalArgumentException("The value parameter of " + nameValueStr + " is invalid");
            }
            cacheConfig.put(nameValue[0].trim(), nameValue[1].trim());
        }
        // The id may come from the header or from the defaults, and it is required.
        String configId = (String) cacheConfig.get(CONFIGURATION_ID_PROPERTY);
        if (configId == null) {
            throw new IllegalArgumentException("The required property " + CONFIGURATION_ID_PROPERTY + " is missing.");
        }
        return cacheConfig;
    }

    @Override
    public void modifiedBundle(Bundle bundle, BundleEvent event, Object tracked) {
        // A modified cache configuration is ignored.
    }

    @Override
    public synchronized void removedBundle(Bundle bundle, BundleEvent event, Object tracked) {
        if (closed) {
            return;
        }
        ServiceRegistration registration = (ServiceRegistration) tracked;
        // tracked is the registration that addingBundle returned, so this fetches the service this
        // class registered.
        CacheService service = (CacheService) this.bundleContext.getService(registration.getReference());
        try {
            service.destroy();
        } catch (Exception e) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "Failed to destroy the cache service {0}", new Object[] {service});
            }
        }
        // Unregistration still happens after a failed destroy.
        registration.unregister();
        this.registrations.remove(registration);
    }

    public synchronized void close() {
        // Unregisters every registration still held and sets closed, after which later add and
        // remove callbacks do nothing.
        Iterator<ServiceRegistration> iter = this.registrations.iterator();
        while (iter.hasNext()) {
            ServiceRegistration registration = iter.next();
            registration.unregister();
            iter.remove();
        }
        this.closed = true;
    }

}
