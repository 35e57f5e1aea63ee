package com.ibm.b2b.apiint.messagedefinitions.messages.xml.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EndPointDetailsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="EndPointDetailsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}LocalEndPoint"/>
 *         &lt;element ref="{}RemoteEndPoint"/>
 *         &lt;element ref="{}LocalPort"/>
 *         &lt;element ref="{}RemotePort"/>
 *         &lt;element ref="{}OriginalDocumentName"/>
 *         &lt;element ref="{}EndPointName"/>
 *         &lt;element ref="{}EndPointType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndPointDetailsType", propOrder = {
		"localEndPoint",
		"remoteEndPoint",
		"localPort",
		"remotePort",
		"originalDocumentName",
		"endPointName",
		"endPointType"
})
public class EndPointDetailsType {

	// All seven children are required by the schema, but the String fields hold null until set and
	// are left out when marshalled.
	@XmlElement(name = "LocalEndPoint", required = true)
	protected String localEndPoint;
	@XmlElement(name = "RemoteEndPoint", required = true)
	protected String remoteEndPoint;
	// The port fields are primitive int, so an absent element reads as 0 and cannot be told apart
	// from a real port 0; they are also always written on marshal.
	@XmlElement(name = "LocalPort")
	protected int localPort;
	// Same as the local port: an int defaulting to 0, with no range check against valid port
	// numbers.
	@XmlElement(name = "RemotePort")
	protected int remotePort;
	@XmlElement(name = "OriginalDocumentName", required = true)
	protected String originalDocumentName;
	@XmlElement(name = "EndPointName", required = true)
	protected String endPointName;
	@XmlElement(name = "EndPointType", required = true)
	protected String endPointType;

	/**
	 * Gets the value of the localEndPoint property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getLocalEndPoint() {
		return this.localEndPoint;
	}

	/**
	 * Sets the value of the localEndPoint property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLocalEndPoint(String value) {
		this.localEndPoint = value;
	}

	/**
	 * Gets the value of the remoteEndPoint property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getRemoteEndPoint() {
		return this.remoteEndPoint;
	}

	/**
	 * Sets the value of the remoteEndPoint property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRemoteEndPoint(String value) {
		this.remoteEndPoint = value;
	}

	/**
	 * Gets the value of the localPort property.
	 * 
	 */
	public int getLocalPort() {
		return this.localPort;
	}

	/**
	 * Sets the value of the localPort property.
	 * 
	 */
	public void setLocalPort(int value) {
		this.localPort = value;
	}

	/**
	 * Gets the value of the remotePort property.
	 * 
	 */
	public int getRemotePort() {
		return this.remotePort;
	}

	/**
	 * Sets the value of the remotePort property.
	 * 
	 */
	public void setRemotePort(int value) {
		this.remotePort = value;
	}

	/**
	 * Gets the value of the originalDocumentName property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getOriginalDocumentName() {
		return this.originalDocumentName;
	}

	/**
	 * Sets the value of the originalDocumentName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOriginalDocumentName(String value) {
		this.originalDocumentName = value;
	}

	/**
	 * Gets the value of the endPointName property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getEndPointName() {
		return this.endPointName;
	}

	/**
	 * Sets the value of the endPointName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEndPointName(String value) {
		this.endPointName = value;
	}

	/**
	 * Gets the value of the endPointType property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getEndPointType() {
		return this.endPointType;
	}

	/**
	 * Sets the value of the endPointType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEndPointType(String value) {
		this.endPointType = value;
	}

}
