package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.authentication.EncryptedPasswordType;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3._2001.xmlschema.Adapter1;

/**
 * byte[] data is used for pkcs12Data
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="KeyWithCerts">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Password" type="EncryptedPassword-BT"/>
 *         &lt;element name="effectiveStartDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="effectiveEndDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="isBackUp" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="PKCS12Data" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyWithCerts", propOrder =  { "password", "effectiveStartDate", "effectiveEndDate", "isBackUp", "pkcs12Data" })
public class KeyWithCerts {

	// The password travels as the separate EncryptedPasswordType structure, not as raw bytes.
	@XmlElement(name = "Password", required = true)
	protected EncryptedPasswordType password;
	// No name is given, so the element name is the field name "effectiveStartDate". The Calendar
	// passes through Adapter1 as xs:dateTime text.
	@XmlElement(type = String.class, required = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar effectiveStartDate;
	// Nothing here checks that the end date falls after the start date.
	@XmlElement(type = String.class, required = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar effectiveEndDate;
	// No annotation, so under field access it still maps to the element "isBackUp". Being
	// primitive, an absent element reads as false.
	protected boolean isBackUp;
	// Holds the raw data as base64Binary; the array is shared, not copied, by the setter and
	// getter.
	@XmlElement(name = "PKCS12Data", required = true)
	protected byte[] pkcs12Data;

	/**
	 * Gets the value of the password property.
	 * 
	 * @return possible object is {@link EncryptedPasswordType }
	 * 
	 */
	public EncryptedPasswordType getPassword() {
		return password;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value
	 *            allowed object is {@link EncryptedPasswordType }
	 * 
	 */
	public void setPassword(EncryptedPasswordType value) {
		this.password = value;
	}

	/**
	 * Gets the value of the effectiveStartDate property.
	 * 
	 */
	public Calendar getEffectiveStartDate() {
		return effectiveStartDate;
	}

	/**
	 * Sets the value of the effectiveStartDate property.
	 * 
	 */
	public void setEffectiveStartDate(Calendar value) {
		this.effectiveStartDate = value;
	}

	/**
	 * Gets the value of the effectiveEndDate property.
	 * 
	 */
	public Calendar getEffectiveEndDate() {
		return effectiveEndDate;
	}

	/**
	 * Sets the value of the effectiveEndDate property.
	 * 
	 */
	public void setEffectiveEndDate(Calendar value) {
		this.effectiveEndDate = value;
	}

	/**
	 * Gets the value of the isBackUp property.
	 * 
	 */
	public boolean isIsBackUp() {
		// The accessor name is built from the field name, which already starts with "is".
		return isBackUp;
	}

	/**
	 * Sets the value of the isBackUp property.
	 * 
	 */
	public void setIsBackUp(boolean value) {
		this.isBackUp = value;
	}

	/**
	 * Gets the value of the pkcs12Data property.
	 * 
	 * @return possible object is byte[]
	 * 
	 */
	public byte[] getPKCS12Data() {
		return pkcs12Data;
	}

	/**
	 * Sets the value of the pkcs12Data property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 * 
	 */
	public void setPKCS12Data(byte[] value) {
		// Stores the caller's array itself.
		this.pkcs12Data = value;
	}

}
