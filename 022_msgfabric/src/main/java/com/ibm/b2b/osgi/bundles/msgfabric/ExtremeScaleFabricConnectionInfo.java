/*
 * Holds connection settings for an eXtreme Scale message fabric and writes them as properties that
 * Dispatcher.configFactory builds its configuration from. Catalog servers are required. The url
 * takes part only in equals and hashCode, and the user name and password only in the written
 * properties, so two instances differing just in credentials compare equal.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.messagefabric.endpoints.wxs.ExtremeScaleConfigurationConstants;

import java.util.Properties;

public class ExtremeScaleFabricConnectionInfo extends FabricConnectionInfo
{
    private String      url;
    private String      catalogServers;
    private String      userName;
    private String      password;
    
    public ExtremeScaleFabricConnectionInfo(String type, String url, String catalogServers, String userName, String password) {
        super(type);
        this.url = url;
        this.catalogServers = catalogServers;
        this.userName = userName;
        this.password = password;
        // Checked after the superclass has validated type; the message refers to the catalog
        // servers argument.
        if ((catalogServers == null) || catalogServers.length() == 0)
            throw new IllegalArgumentException("hostName is required - it can't be null or empty!");
    }
    
    /**
     * Writes into the caller's Properties, replacing any earlier values under the same keys.
     */
    @Override
    public void setConnectionProperties(Properties props) {
        // User name and password are added only when they are non-empty; the passphrase is added
        // only when it is not null.
        props.put("messagefabric.configuration.type", "extremescale"); 
        String passphrase = getPassphrase();
        if (passphrase != null)
            props.put("passphrase", passphrase);
        props.put(ExtremeScaleConfigurationConstants.CATALOG_SERVERS, this.catalogServers);
        if ((userName != null) && (userName.length() != 0))
            props.put(ExtremeScaleConfigurationConstants.USERID, this.userName);
        if ((password != null) && (password.length() != 0))
            props.put(ExtremeScaleConfigurationConstants.PASSWORD, this.password);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (!(that instanceof ExtremeScaleFabricConnectionInfo))
            return false;
        ExtremeScaleFabricConnectionInfo other = (ExtremeScaleFabricConnectionInfo) that;
        // The catalog servers are never null here, since the constructor rejects null.
        boolean equality = getType().equals(other.getType());
        equality = equality && (this.url == null ? other.url == null : this.url.equals(other.url));
        equality = equality && this.catalogServers.equals(other.catalogServers);
        return equality;
    }
    
    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31  +  getType().hashCode();
        // A null and an empty url hash alike while equals tells them apart, which still keeps
        // equal instances hashing the same.
        if ((this.url != null) && this.url.length() != 0)
            hash = hash * 31  +  this.url.hashCode();
        hash = hash * 31  +  this.catalogServers.hashCode();
        return hash;
    }
}
