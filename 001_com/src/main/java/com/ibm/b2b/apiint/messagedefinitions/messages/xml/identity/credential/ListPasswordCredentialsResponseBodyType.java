package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for ListPasswordCredentialsResponseBodyType complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListPasswordCredentialsResponseBodyType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CredentialsRetrieved" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="CredentialListType" type="CredentialsList" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListPasswordCredentialsResponseBodyType", propOrder =  { "credentialsRetrieved", "credentialListType" })
public class ListPasswordCredentialsResponseBodyType {

	// Primitive, so a missing element reads as false, the same as a failed retrieval.
	@XmlElement(name = "CredentialsRetrieved")
	protected boolean credentialsRetrieved;
	// There is no setter; JAXB and callers fill the list through the getter. Each entry becomes a
	// repeated CredentialListType element, from zero to many.
	@XmlElement(name = "CredentialListType")
	protected List<CredentialsList> credentialListType;

	/**
	 * Gets the value of the credentialsRetrieved property.
	 * 
	 */
	public boolean isCredentialsRetrieved() {
		return credentialsRetrieved;
	}

	/**
	 * Sets the value of the credentialsRetrieved property.
	 * 
	 */
	public void setCredentialsRetrieved(boolean value) {
		this.credentialsRetrieved = value;
	}

	/**
	 * Gets the value of the credentialListType property.
	 * 
	 * <p> This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
	 * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the credentialListType property.
	 * 
	 * <p> For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getCredentialListType().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p> Objects of the following type(s) are allowed in the list {@link CredentialsList }
	 * 
	 * 
	 */
	public List<CredentialsList> getCredentialListType() {
		// Created on first access, so this getter never returns null. A response with no
		// CredentialListType elements gives an empty list.
		if (credentialListType == null) {
			credentialListType = new ArrayList<CredentialsList>();
		}
		// Returns the live list, not a copy; adding to or removing from it changes what is
		// marshalled.
		return credentialListType;
	}

}
