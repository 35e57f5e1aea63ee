package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * 
 * Java class for GetCrlInfoResponseBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetCrlInfoResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CrlUrl" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="IssuerName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="TolerancePeriod" type="duration" minOccurs="0"/>
 *         &lt;element name="UpdateInterval" type="duration" minOccurs="0"/>
 *         &lt;element name="LastUpdateTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetCrlInfoResponseBodyType", propOrder =  { "crlUrl", "issuerName", "tolerancePeriod",
	"updateInterval", "lastUpdateTime" })
public class GetCrlInfoResponseBodyType {

	// propOrder lists these five fields in schema order. Adding or renaming a field requires
	// updating it, or the JAXB context will reject the class.
	@XmlElement(name = "CrlUrl", required = true)
	protected String crlUrl;
	@XmlElement(name = "IssuerName", required = true)
	protected String issuerName;
	// Both durations are optional; null means the element is left out when marshalling.
	@XmlElement(name = "TolerancePeriod")
	protected Duration tolerancePeriod;
	@XmlElement(name = "UpdateInterval")
	protected Duration updateInterval;
	// type=String.class together with Adapter1 means the Calendar is converted to and from the
	// xs:dateTime text by that adapter, not bound directly. Changing the field type requires a
	// matching adapter.
	@XmlElement(name = "LastUpdateTime", required = true, type = String.class)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar lastUpdateTime;

	/**
	 * Gets the value of the crlUrl property.
	 * 
	 */
	public String getCrlUrl() {
		return crlUrl;
	}

	/**
	 * Sets the value of the crlUrl property.
	 * 
	 */
	public void setCrlUrl(String value) {
		this.crlUrl = value;
	}

	/**
	 * Gets the value of the issuerName property.
	 * 
	 */
	public String getIssuerName() {
		return issuerName;
	}

	/**
	 * Sets the value of the issuerName property.
	 * 
	 */
	public void setIssuerName(String value) {
		this.issuerName = value;
	}

	/**
	 * Gets the value of the tolerancePeriod property.
	 * 
	 * @return possible object is {@link Duration }
	 * 
	 */
	public Duration getTolerancePeriod() {
		// Null when no tolerance period was sent; callers should not assume a zero default.
		return tolerancePeriod;
	}

	/**
	 * Sets the value of the tolerancePeriod property.
	 * 
	 * @param value
	 *            allowed object is {@link Duration }
	 * 
	 */
	public void setTolerancePeriod(Duration value) {
		this.tolerancePeriod = value;
	}

	/**
	 * Gets the value of the updateInterval property.
	 * 
	 * @return possible object is {@link Duration }
	 * 
	 */
	public Duration getUpdateInterval() {
		return updateInterval;
	}

	/**
	 * Sets the value of the updateInterval property.
	 * 
	 * @param value
	 *            allowed object is {@link Duration }
	 * 
	 */
	public void setUpdateInterval(Duration value) {
		this.updateInterval = value;
	}

	/**
	 * Gets the value of the lastUpdateTime property.
	 * 
	 */
	public Calendar getLastUpdateTime() {
		// The Calendar object is returned itself, so changing it alters this body's value.
		return lastUpdateTime;
	}

	/**
	 * Sets the value of the lastUpdateTime property.
	 * 
	 */
	public void setLastUpdateTime(Calendar value) {
		// The reference is kept, so later changes to the caller's Calendar show through here.
		this.lastUpdateTime = value;
	}

}
