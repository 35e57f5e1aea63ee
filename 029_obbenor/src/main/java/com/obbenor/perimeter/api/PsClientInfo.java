/*
 * Holds a status snapshot of one client connection: name, host, port, connected status, enabled
 * flag, time of last communication and an optional peer version mismatch note. The full
 * constructor fills node from the platform's cluster node name, while the no-argument constructor
 * leaves node null and no setter changes it.
 */
package com.obbenor.perimeter.api;

import com.obbenor.perimeter.util.PlatformFactory;

import java.util.Date;

/* Wrapper for PsClient information. */


public class PsClientInfo {
    private String name;
    private String	host;
    private String	node;
    private int	port;
    /**
     * status means connected and flag means enabled, as toString labels them.
     */
    private boolean	status, flag;
    /**
     * Milliseconds value that toString turns into a Date.
     */
    private long	time;
    /**
     * Stays null unless set; the client listing leaves out its mismatch element when null.
     */
    private String peerVersionMismatch = null;

    public PsClientInfo() {
    }

    public PsClientInfo(String name, String host, int port, boolean status, boolean flag, long time) {
        this.name = name;
        this.host = host;
        node = PlatformFactory.instance().getClusterNodeName();
        this.port = port;
        this.status = status;
        this.flag	= flag;
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        // A null host reads as a single space, so appended output never shows null; toString uses
        // the raw field instead.
        return (host==null ? " " : host);
    }

    public String getNode() {
        return (node);
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** {@inheritDoc} */
    public String toString() {
        return "PsInfoClient for "+ name +" on host "+ host +" and port "+
                port +" isConnected?: "+ status +" isEnabled?: "+ flag +
                " with last communication at: "+ new Date(time);
    }

    public String getPeerVersionMismatch() {
        return peerVersionMismatch;
    }

    public void setPeerVersionMismatch(String peerVersionMismatch) {
        this.peerVersionMismatch = peerVersionMismatch;
    }
}
