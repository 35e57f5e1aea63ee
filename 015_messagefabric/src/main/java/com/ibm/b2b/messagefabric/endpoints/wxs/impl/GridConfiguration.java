/*
 * Reads grid connection settings from a caller-supplied options map and fixes them once at
 * construction: the catalog server list, the grid configuration URL, the client properties URL and
 * an optional client security configuration. Each URL may arrive either as a URL object or as an
 * address string, and retrieveUrl resolves it. When neither a configuration URL nor catalog
 * servers are given, a default descriptor on the classpath is used instead. When no security
 * configuration is supplied but a user ID is, a user/password security configuration is built and
 * written back into the options map.
 */
package com.ibm.b2b.messagefabric.endpoints.wxs.impl;

import com.ibm.b2b.messagefabric.PasswordCredential;
import com.ibm.b2b.messagefabric.endpoints.wxs.ExtremeScaleConfigurationConstants;
import com.ibm.b2b.messagefabric.exception.MessageFabricConfigurationException;
import com.ibm.websphere.objectgrid.security.config.ClientSecurityConfiguration;
import com.ibm.websphere.objectgrid.security.config.ClientSecurityConfigurationFactory;
import com.ibm.websphere.objectgrid.security.plugins.CredentialGenerator;
import com.ibm.websphere.objectgrid.security.plugins.builtins.UserPasswordCredentialGenerator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GridConfiguration {

    /**
     * Classpath resource name, used only when the options give no catalog servers and no
     * configuration URL.
     */
    private static final String DEFAULT_GRID_CONFIGURATION = "DefaultGridConfiguration.xml";
    private static final Logger LOG = Logger.getLogger(GridConfiguration.class.getName(),
            "com.ibm.b2b.msgintfmk.wxs.resources.MessageFabricExtremeScaleMessages");

    /**
     * These property pairs configure client security only when a user/password credential is used
     * to build it.
     */
    private static final String SECURITY_ENABLED_PROPERTY = "securityEnabled"; 
    private static final String SECURITY_ENABLED_VALUE = "true";
    private static final String CRED_AUTH_PROPERTY = "credentialAuthentication";
    private static final String CRED_AUTH_VALUE = "Required"; 
    private static final String TRANSPORT_PROPERTY = "transportType";
    private static final String TRANSPORT_VALUE = "TCP/IP";

    private static final String AUTH_RETRY_COUNT_PROPERTY = "authenticationRetryCount";
    private static final String AUTH_RETRY_COUNT_VALUE = "3";
    private static final String CLIENT_CERT_PROPERTY = "clientCertificateAuthentication";
    private static final String CLIENT_CERT_VALUE = "Supported";
    
    /**
     * Null means no remote catalog is configured, and GridFactory then creates a local grid
     * instead of connecting.
     */
    private final String catalogServers;
    private final URL configurationURL;
    private final ClientSecurityConfiguration clientSecurityConfiguration;
    private final URL clientPropertiesURL;

    /**
     * Throws MessageFabricConfigurationException when an address string is not a valid URL. The
     * options map must be mutable, because a generated security configuration is put back into it.
     */
    public GridConfiguration(Map<Object, Object> configurationOptions, PasswordCredential usernamePassword) throws MessageFabricConfigurationException {
        if (configurationOptions == null) {
            throw new IllegalArgumentException("The configurationOptions cannot be null");
        }
        // The value is cast to String, so a non-string value under this key throws
        // ClassCastException.
        catalogServers = (String) configurationOptions.get(ExtremeScaleConfigurationConstants.CATALOG_SERVERS);
        URL configUrl = retrieveUrl(ExtremeScaleConfigurationConstants.OBJECTGRID_CONFIGURATION_URL,
                ExtremeScaleConfigurationConstants.OBJECTGRID_CONFIGURATION_URL_ADDRESS, configurationOptions);
        // Example: with no URL and no catalog servers, the default resource is used. With catalog
        // servers but no URL, configurationURL stays null. getResource also yields null if the
        // resource is absent.
        if (configUrl == null && catalogServers == null) {
            configurationURL = this.getClass().getClassLoader().getResource(DEFAULT_GRID_CONFIGURATION);
        } else {
            configurationURL = configUrl;
        }

        clientPropertiesURL = retrieveUrl(ExtremeScaleConfigurationConstants.CLIENT_PROPERTIES_URL,
                ExtremeScaleConfigurationConstants.CLIENT_PROPERTIES_URL_ADDRESS, configurationOptions);

        // An explicit security configuration in the map takes precedence over any credential
        // passed in.
        ClientSecurityConfiguration securityConfiguration = (ClientSecurityConfiguration) configurationOptions
                .get(ExtremeScaleConfigurationConstants.SECURITY_CONFIGURATION);
        if (securityConfiguration != null) {
            clientSecurityConfiguration = securityConfiguration;
        } else if (usernamePassword != null && usernamePassword.getUserId() != null && !usernamePassword.getUserId().equals("")) {
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "username and password is specified so setting up for an authenicated connection username=[" + usernamePassword.getUserId() + "]");
            }
            Properties securityProperties = new Properties();
            securityProperties.setProperty(SECURITY_ENABLED_PROPERTY, SECURITY_ENABLED_VALUE);
            securityProperties.setProperty(CRED_AUTH_PROPERTY, CRED_AUTH_VALUE);
            securityProperties.setProperty(TRANSPORT_PROPERTY, TRANSPORT_VALUE);
            securityProperties.setProperty(AUTH_RETRY_COUNT_PROPERTY, AUTH_RETRY_COUNT_VALUE);
            securityProperties.setProperty(CLIENT_CERT_PROPERTY, CLIENT_CERT_VALUE);
            clientSecurityConfiguration = ClientSecurityConfigurationFactory.getClientSecurityConfiguration(securityProperties);
            // The generator carries the user ID and the clear-text password to the grid when the
            // connection is made.
            CredentialGenerator credGen = new UserPasswordCredentialGenerator(usernamePassword.getUserId(), usernamePassword.getClearTextPassword());
            clientSecurityConfiguration.setCredentialGenerator(credGen);
            // Stores the built configuration in the map, so a later GridConfiguration built from
            // the same map takes the first branch and reuses it.
            configurationOptions.put(ExtremeScaleConfigurationConstants.SECURITY_CONFIGURATION, clientSecurityConfiguration);
        } else {
            // Null here means GridFactory connects without client security.
            clientSecurityConfiguration = null;
            if (LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, "username and password is NOT specified.  NOT using authenicated connections");
            }
        }
    }

    /**
     * Returns the URL object under urlKey if it is present, and only otherwise parses the string
     * under urlAddressKey. Returns null when both are absent, and wraps a malformed address in
     * MessageFabricConfigurationException.
     */
    private URL retrieveUrl(String urlKey, String urlAddressKey, Map<Object, Object> map) throws MessageFabricConfigurationException {
        URL url = (URL) map.get(urlKey);
        String urlAddress = (String) map.get(urlAddressKey);
        if (url == null && urlAddress != null) {
            try {
                url = new URL(urlAddress);
            } catch (MalformedURLException e) {
                throw new MessageFabricConfigurationException(e);
            }
        }
        return url;
    }

    public String getCatalogServers() {
        return catalogServers;
    }

    public ClientSecurityConfiguration getClientSecurityConfiguration() {
        return clientSecurityConfiguration;
    }

    public URL getConfigurationURL() {
        return configurationURL;
    }

    public URL getClientPropertiesURL() {
        return clientPropertiesURL;
    }
}
