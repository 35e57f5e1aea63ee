/*
 * Describes how to reach an ActiveMQ broker for the message fabric and writes those settings into
 * a Properties object for the fabric to use. The constructor requires a non-empty broker URL, and
 * setConnectionProperties adds the user name and password only when they are non-empty. Two
 * instances are equal when their type and URL match, whatever their credentials.
 */
package com.ibm.b2b.osgi.bundles.msgfabric;

import com.ibm.b2b.messagefabric.jms.activemq.ActiveMQConfigurationConstants;

import java.util.Properties;

/**
 * Connection info for activemq based message fabric provider.
 */
public class ActivemqFabricConnectionInfo extends FabricConnectionInfo {

    /**
     * ActiveMQ broker URL
     */
    private String url;

    /**
     * ActiveMQ user name
     */
    private String userName;
    
    /**
     * ActiveMQ password
     */
    private String password;

    public ActivemqFabricConnectionInfo(String type, String url, String userName, String password) {
        super(type);
        this.url = url;
        this.userName = userName;
        this.password = password;

        // This runs after the fields are set, so a null or empty URL still leaves no usable
        // instance, because the constructor throws.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url is required - it can't be null or empty!");
        }
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Fills the caller's map in place and returns nothing; a null or empty user name or password
     * is left out rather than written as a blank entry.
     */
    public void setConnectionProperties(Properties props) {
        props.put("messagefabric.configuration.type", "activemq");
        props.put("passphrase", getPassphrase());
        props.put(ActiveMQConfigurationConstants.URL, url);

        if (userName != null && userName.length() != 0) {
            props.put(ActiveMQConfigurationConstants.USERID, userName);
        }
        if (password != null && password.length() != 0) {
            props.put(ActiveMQConfigurationConstants.PASSWORD, password);
        }
        
    }

    /**
     * The user name and password are ignored, so two instances for the same type and broker URL
     * with different credentials are equal.
     */
    public boolean equals(Object that) {
        if (this == that) return true;
        if (! (that instanceof ActivemqFabricConnectionInfo)) return false;

        ActivemqFabricConnectionInfo other = (ActivemqFabricConnectionInfo)that;
        boolean equality = getType().equals(other.getType());
        equality = equality && this.url.equals(other.url);

        return equality;
    }

    /**
     * Uses the same two fields as equals, so equal objects share a hash; the URL is never null
     * here because the constructor rejects it.
     */
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + this.getType().hashCode();
        hash = hash * 31 + this.url.hashCode();
        return hash;
    }

}
