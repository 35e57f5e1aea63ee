package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.as2.AS2Receiver;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.dp.DataPowerReceiver;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.fabric.FabricReceiver;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.webservice.AS4Receiver;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.receiver.webservice.WebServiceReceiver;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ReceiverType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReceiverType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}DefinitionType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}AllowUserExits" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}PreProcessUserExits" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}PostProcessUserExits" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReceiverType", propOrder = { "allowUserExits", "preProcessUserExits", "postProcessUserExits" })
@XmlSeeAlso({ DataPowerReceiver.class, AS2Receiver.class, FabricReceiver.class, AS4Receiver.class, WebServiceReceiver.class })
public abstract class ReceiverType extends DefinitionType {

	// This boxed flag is null when AllowUserExits is absent. The false default is not applied to a
	// missing element, so callers must treat null explicitly.
	@XmlElement(name = "AllowUserExits", defaultValue = "false")
	protected Boolean allowUserExits;
	// The pre- and post-process exits are optional and stay null when absent. They follow the
	// inherited name and description in the marshalled order, because subclass properties come
	// after the base class's sequence.
	@XmlElement(name = "PreProcessUserExits")
	protected UserExitsType preProcessUserExits;
	// An exits list may be present while AllowUserExits is null or false. Nothing in this type
	// links the two fields together.
	@XmlElement(name = "PostProcessUserExits")
	protected UserExitsType postProcessUserExits;

	/**
	 * Gets the value of the allowUserExits property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAllowUserExits() {
		return allowUserExits;
	}

	/**
	 * Sets the value of the allowUserExits property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setAllowUserExits(Boolean value) {
		this.allowUserExits = value;
	}

	/**
	 * Gets the value of the preProcessUserExits property.
	 * 
	 * @return possible object is {@link UserExitsType }
	 * 
	 */
	public UserExitsType getPreProcessUserExits() {
		return preProcessUserExits;
	}

	/**
	 * Sets the value of the preProcessUserExits property.
	 * 
	 * @param value
	 *            allowed object is {@link UserExitsType }
	 * 
	 */
	public void setPreProcessUserExits(UserExitsType value) {
		this.preProcessUserExits = value;
	}

	/**
	 * Gets the value of the postProcessUserExits property.
	 * 
	 * @return possible object is {@link UserExitsType }
	 * 
	 */
	public UserExitsType getPostProcessUserExits() {
		return postProcessUserExits;
	}

	/**
	 * Sets the value of the postProcessUserExits property.
	 * 
	 * @param value
	 *            allowed object is {@link UserExitsType }
	 * 
	 */
	public void setPostProcessUserExits(UserExitsType value) {
		this.postProcessUserExits = value;
	}

}
