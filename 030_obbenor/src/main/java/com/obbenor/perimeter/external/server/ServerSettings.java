/*
 * Holds the settings of a network server: listening and remote ports, interface names, heap and
 * buffer sizes, a reverse-connect mode and a set of "log." keys. Values come from setDefaults or
 * from a properties file read by load, and the setters can change them. getProperties turns the
 * current state back into one Properties object, fills in a derived maxAllocation when none was
 * set, and adds the log keys on top. Fields start as zero, false or null, so setDefaults or load
 * should run before getProperties.
 */
package com.obbenor.perimeter.external.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class ServerSettings {
    private boolean reverseConnect;
    private int port;
    private int remotePort;
    private String externalIF;
    private int maxHeapSize;
    private String remoteAddress;
    private int maxAllocation;
    private int basicBufferSize;
    private String secureIF;
    private boolean restricted;
    private int receiveBufferSize;
    private int sendBufferSize;
    /**
     * Holds only keys that start with "log."; load clears and refills this same object, and
     * getProperties merges it into its result.
     */
    private Properties logProperties;

    /**
     * Only the log map is created here; every other field keeps its Java default until setDefaults
     * or load runs.
     */
    public ServerSettings() {
        this.logProperties = new Properties();
    }

    /**
     * The finally block closes the stream even when reading or parsing fails, but any fields set
     * before a parse error keep their new values.
     */
    public void load(File path) throws IOException {
        Properties props = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            props.load(is);
            load(props);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * The keys port, remotePort, maxHeapSize and maxAllocation are required: a missing one reaches
     * Integer.parseInt as null and throws NumberFormatException. The booleans fall back to false
     * and the two socket buffer sizes to 131072.
     */
    private void load(Properties props) throws NumberFormatException {
        this.reverseConnect = Boolean.valueOf(props.getProperty("reverseConnect", "false")).booleanValue();
        this.port = Integer.parseInt(props.getProperty("port"));
        this.remotePort = Integer.parseInt(props.getProperty("remotePort"));
        this.secureIF = props.getProperty("secureIF");
        this.externalIF = props.getProperty("externalIF");
        this.maxHeapSize = Integer.parseInt(props.getProperty("maxHeapSize"));
        this.remoteAddress = props.getProperty("remoteAddress");
        this.maxAllocation = Integer.parseInt(props.getProperty("maxAllocation"));
        // An absent basicBufferSize leaves the previous value in place rather than resetting it to
        // zero.
        if (props.getProperty("basicBufferSize") != null) {
            this.basicBufferSize = Integer.parseInt(props.getProperty("basicBufferSize"));
        }
        this.restricted = Boolean.valueOf(props.getProperty("restricted", "false")).booleanValue();
        this.receiveBufferSize = Integer.parseInt(props.getProperty("receiveBufferSize", "131072"));
        this.sendBufferSize = Integer.parseInt(props.getProperty("sendBufferSize", "131072"));
        this.logProperties.clear();
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            // Properties.load only produces string keys, so the cast holds for a map built by
            // load(File).
            String k = (String)entry.getKey();
            if (!k.startsWith("log.")) continue;
            this.logProperties.setProperty(k, (String)entry.getValue());
        }
    }

    public Properties getProperties() {
        // System properties become the defaults, so getProperty on the result falls back to them
        // for any key not set here.
        Properties props = new Properties(System.getProperties());
        props.setProperty("reverseConnect", String.valueOf(this.reverseConnect));
        props.setProperty("port", String.valueOf(this.port));
        props.setProperty("remotePort", String.valueOf(this.remotePort));
        // Properties rejects null values, so secureIF and externalIF must be set, as setDefaults
        // does with "*".
        props.setProperty("secureIF", this.secureIF);
        props.setProperty("externalIF", this.externalIF);
        props.setProperty("maxHeapSize", String.valueOf(this.maxHeapSize));
        // restricted is written only when reverseConnect is true.
        if (this.reverseConnect) {
            props.setProperty("restricted", String.valueOf(this.restricted));
        }
        if (this.remoteAddress != null) {
            props.setProperty("remoteAddress", this.remoteAddress);
        }
        // The derived value is written back into the field. With the default maxHeapSize of 1500
        // and maxAllocation of -1, this gives 1500 * 3 / 4 = 1125, and later getMaxAllocation
        // calls also return 1125.
        if (this.maxAllocation <= 0) {
            this.maxAllocation = this.maxHeapSize * 3 / 4;
        }
        props.setProperty("maxAllocation", String.valueOf(this.maxAllocation));
        // Zero, the default, means the key is left out.
        if (this.basicBufferSize > 0) {
            props.setProperty("basicBufferSize", String.valueOf(this.basicBufferSize));
        }
        props.setProperty("receiveBufferSize", String.valueOf(this.receiveBufferSize));
        props.setProperty("sendBufferSize", String.valueOf(this.sendBufferSize));
        // These are added last, so a "log." key replaces any earlier key with the same name.
        props.putAll(this.logProperties);
        return props;
    }

    public String getExternalIF() {
        return this.externalIF;
    }

    public void setExternalIF(String externalIF) {
        this.externalIF = externalIF;
    }

    public int getMaxAllocation() {
        return this.maxAllocation;
    }

    public void setMaxAllocation(int maxAllocation) {
        this.maxAllocation = maxAllocation;
    }

    public int getBasicBufferSize() {
        return this.basicBufferSize;
    }

    public void setBasicBufferSize(int basicBufferSize) {
        this.basicBufferSize = basicBufferSize;
    }

    public int getMaxHeapSize() {
        return this.maxHeapSize;
    }

    public void setMaxHeapSize(int maxHeapSize) {
        this.maxHeapSize = maxHeapSize;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getRemoteAddress() {
        return this.remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public int getRemotePort() {
        return this.remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public boolean isReverseConnect() {
        return this.reverseConnect;
    }

    public void setReverseConnect(boolean reverseConnect) {
        this.reverseConnect = reverseConnect;
    }

    public String getSecureIF() {
        return this.secureIF;
    }

    public void setSecureIF(String secureIF) {
        this.secureIF = secureIF;
    }

    /**
     * Adds four log keys but does not clear other keys already present. port defaults to 0 and
     * remotePort to 1.
     */
    public void setDefaults() {
        this.reverseConnect = false;
        this.port = 0;
        this.remotePort = 1;
        this.secureIF = "*";
        this.externalIF = "*";
        this.maxHeapSize = 1500;
        this.remoteAddress = null;
        this.maxAllocation = -1;
        this.restricted = false;
        this.receiveBufferSize = 131072;
        this.sendBufferSize = 131072;
        this.basicBufferSize = 0;
        this.logProperties.setProperty("log.rotatelogs", "true");
        this.logProperties.setProperty("log.maxlogsize", "100000");
        this.logProperties.setProperty("log.maxnumlogs", "10");
        this.logProperties.setProperty("log.loglevel", "ERROR");
    }

    /**
     * Returns a copy, so changes to the result do not reach this object.
     */
    public Properties getLogProperties() {
        Properties result = new Properties();
        result.putAll(this.logProperties);
        return result;
    }

    /**
     * Stores the given object itself, so a later load clears and refills the caller's Properties,
     * and setDefaults adds keys to it.
     */
    public void setLogProperties(Properties logProperties) {
        this.logProperties = logProperties;
    }

    public boolean isRestricted() {
        return this.restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public int getReceiveBufferSize() {
        return this.receiveBufferSize;
    }

    public void setReceiveBufferSize(int receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public int getSendBufferSize() {
        return this.sendBufferSize;
    }

    public void setSendBufferSize(int sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }
}
