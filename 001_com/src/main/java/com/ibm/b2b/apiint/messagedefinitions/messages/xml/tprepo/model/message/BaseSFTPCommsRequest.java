/*
 * Abstract SFTP layer over BaseCommsRequest that adds remote host and port, login name and
 * authentication type. It also has optional password and key-id fields. When marshalled, the
 * inherited elements come first and this class's propOrder elements follow. The pull and push
 * request subclasses are the concrete forms, registered through XmlSeeAlso.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseSFTPCommsRequest", propOrder = {
    "remotePort",
    "remoteHost",
    "username",
    "password",
    "knownHostKeyId",
    "userIdentityKeyId",
    "authType"
})
@XmlSeeAlso({
    SFTPClientPullRequest.class,
    SFTPClientPushRequest.class
})
public abstract class BaseSFTPCommsRequest
    extends BaseCommsRequest
{

    // The port is kept as text, so binding does no number or range check on it.
    @XmlElement(required = true)
    protected String remotePort;
    @XmlElement(required = true)
    protected String remoteHost;
    @XmlElement(required = true)
    protected String username;
    // Unlike the fields around them, these three are optional in the schema; null values are
    // omitted from the XML.
    protected String password;
    protected String knownHostKeyId;
    protected String userIdentityKeyId;
    @XmlElement(required = true)
    protected SFTPAuthTypeEnum authType;

    public String getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(String value) {
        this.remotePort = value;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String value) {
        this.remoteHost = value;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getKnownHostKeyId() {
        return knownHostKeyId;
    }

    public void setKnownHostKeyId(String value) {
        this.knownHostKeyId = value;
    }

    public String getUserIdentityKeyId() {
        return userIdentityKeyId;
    }

    public void setUserIdentityKeyId(String value) {
        this.userIdentityKeyId = value;
    }

    public SFTPAuthTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(SFTPAuthTypeEnum value) {
        this.authType = value;
    }

}
