package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for GetPasswordCredentialResponseBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="GetPasswordCredentialResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CredentialRetrieved" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="SubjectId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="UserId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Password" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="Salt" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *         &lt;element name="IV" type="{http://www.w3.org/2001/XMLSchema}base64Binary" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPasswordCredentialResponseBodyType", propOrder =  { "credentialRetrieved", "subjectId", "userId",
	"password", "salt", "iv" })
public class GetPasswordCredentialResponseBodyType {

	// Primitive, so an absent CredentialRetrieved element reads as false. Check this before
	// relying on the optional fields that follow, which may all be null.
	@XmlElement(name = "CredentialRetrieved")
	protected boolean credentialRetrieved;
	@XmlElement(name = "SubjectId")
	protected String subjectId;
	@XmlElement(name = "UserId")
	protected String userId;
	// The three byte arrays are base64Binary in XML; JAXB encodes and decodes them as base64 text.
	@XmlElement(name = "Password")
	protected byte[] password;
	@XmlElement(name = "Salt")
	protected byte[] salt;
	@XmlElement(name = "IV")
	protected byte[] iv;

	/**
	 * Gets the value of the credentialRetrieved property.
	 * 
	 */
	public boolean isCredentialRetrieved() {
		return credentialRetrieved;
	}

	/**
	 * Sets the value of the credentialRetrieved property.
	 * 
	 */
	public void setCredentialRetrieved(boolean value) {
		this.credentialRetrieved = value;
	}

	/**
	 * Gets the value of the subjectId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSubjectId() {
		return subjectId;
	}

	/**
	 * Sets the value of the subjectId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSubjectId(String value) {
		this.subjectId = value;
	}

	/**
	 * Gets the value of the userId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Sets the value of the userId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserId(String value) {
		this.userId = value;
	}

	/**
	 * Gets the value of the password property.
	 * 
	 * @return possible object is byte[]
	 * 
	 */
	public byte[] getPassword() {
		// Returns the internal array itself; writing into it changes this body's data.
		return password;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 * 
	 */
	public void setPassword(byte[] value) {
		// The array is not copied, so the caller and this object share it. Clearing the caller's
		// array also clears this value.
		this.password = value;
	}

	/**
	 * Gets the value of the salt property.
	 * 
	 * @return possible object is byte[]
	 * 
	 */
	public byte[] getSalt() {
		return salt;
	}

	/**
	 * Sets the value of the salt property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 * 
	 */
	public void setSalt(byte[] value) {
		// Shared reference, as with the password.
		this.salt = value;
	}

	/**
	 * Gets the value of the iv property.
	 * 
	 * @return possible object is byte[]
	 * 
	 */
	public byte[] getIV() {
		// The accessor names use IV while the field is iv; the XML name comes from the annotation,
		// not the accessor.
		return iv;
	}

	/**
	 * Sets the value of the iv property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 * 
	 */
	public void setIV(byte[] value) {
		// Shared reference, not a copy.
		this.iv = value;
	}

}
