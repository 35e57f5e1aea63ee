/*
 * Holds SFTP endpoint settings carried in XML: host, port, login data, key references and the
 * authentication mode. Every setting except authType is wrapped in AdditionalMetadata. propOrder
 * fixes the order in which the elements are written. The getters and setters store and return the
 * given references directly.
 */
package com.ibm.b2b.apiint.messagedefinitions.messages.xml.tprepo.model.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SFTPProtocolSpecificEndpointDTO", propOrder = {
	"remoteHost",
	"remotePort",
	"username",
	"password",
	"userIdentityKeyId",
	"knownHostKeyId",
	"authType"
})
public class SFTPProtocolSpecificEndpointDTO extends ProtocolSpecificEndpointDTO {

	// required=true only shapes generated schemas; when a field is null, JAXB still marshals the
	// object and leaves the element out, with no error.
	@XmlElement(required = true)
	protected AdditionalMetadata remoteHost;
	@XmlElement(required = true)
	protected AdditionalMetadata remotePort;
	@XmlElement(required = true)
	protected AdditionalMetadata username;
	@XmlElement(required = true)
	protected AdditionalMetadata password;
	@XmlElement(required = true)
	protected AdditionalMetadata userIdentityKeyId;
	@XmlElement(required = true)
	protected AdditionalMetadata knownHostKeyId;
	// Plain enum rather than AdditionalMetadata, so it is written as the bare constant name, for
	// example PRIVATE_KEY.
	@XmlElement(required = true)
	protected SFTPAuthTypeEnum authType;

	public AdditionalMetadata getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(AdditionalMetadata value) {
		this.remoteHost = value;
	}

	public AdditionalMetadata getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(AdditionalMetadata value) {
		this.remotePort = value;
	}

	public AdditionalMetadata getUsername() {
		return username;
	}

	public void setUsername(AdditionalMetadata value) {
		this.username = value;
	}

	public AdditionalMetadata getPassword() {
		return password;
	}

	public void setPassword(AdditionalMetadata value) {
		this.password = value;
	}

	public AdditionalMetadata getUserIdentityKeyId() {
		return userIdentityKeyId;
	}

	public void setUserIdentityKeyId(AdditionalMetadata value) {
		this.userIdentityKeyId = value;
	}

	public AdditionalMetadata getKnownHostKeyId() {
		return knownHostKeyId;
	}

	public void setKnownHostKeyId(AdditionalMetadata value) {
		this.knownHostKeyId = value;
	}

	public SFTPAuthTypeEnum getAuthType() {
		return authType;
	}

	public void setAuthType(SFTPAuthTypeEnum value) {
		this.authType = value;
	}

}
