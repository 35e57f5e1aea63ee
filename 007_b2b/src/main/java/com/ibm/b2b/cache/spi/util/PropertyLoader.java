package com.ibm.b2b.cache.spi.util;

import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * The PropertyLoader load a properties file from the source specified by the URL.
 */
public class PropertyLoader {

    /**
     * Load the properties from a URL.
     * 
     * @param propertiesURL The URL where the properties file is.
     * 
     * @return The loaded properties.
     * 
     * @throws IOException if it is not possible to load from the URL.
     */
    public static Properties loadProperties(URL propertiesURL) throws IOException {
        // A null URL is rejected here instead of surfacing as a NullPointerException from
        // openConnection.
        if (propertiesURL == null) {
            throw new IllegalArgumentException("The propertiesURL cannot be null");
        }

        Properties properties = new Properties();
        // The stream is read fully by load but is not closed here.
        properties.load(propertiesURL.openConnection().getInputStream());
        return properties;
    }
}
