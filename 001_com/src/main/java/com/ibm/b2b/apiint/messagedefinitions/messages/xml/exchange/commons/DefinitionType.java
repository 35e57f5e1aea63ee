package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.as4.pmodeconformancepolicy.PModeConformancePolicyType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.ExchangeProfileType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.threadpool.ThreadPoolType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.extfaultmsg.ExtFaultMessages;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.sfs.SFSConfigurationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.userexit.UserExit;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DefinitionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DefinitionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}name"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}description" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="deployable" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}id use="required""/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DefinitionType", propOrder = { "name", "description" })
@XmlSeeAlso({ DestinationRetryPolicyType.class, UserExitType.class, PModeConformancePolicyType.class, ExchangeProfileType.class, SecurityPolicyType.class, ProtocolDefinitionType.class, ExtFaultMessages.class, UserExit.class, ThreadPoolType.class, SFSConfigurationType.class, TransportProfileType.class, ReceiverType.class })
public class DefinitionType {

	// Field access is declared, so JAXB binds these fields directly and the setters are never
	// called during unmarshalling. Any logic added to a setter will not run for parsed input.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", required = true)
	protected String name;
	// The description is optional in the schema, so it stays null when the element is absent.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons")
	protected String description;
	// Because this is a primitive boolean, a document that omits the attribute reads as false.
	// Absent and explicitly false cannot be told apart here.
	@XmlAttribute(name = "deployable", required = true)
	protected boolean deployable;
	// Both the attribute and the element children carry the commons namespace, so an unqualified
	// id attribute will not bind to this field.
	@XmlAttribute(name = "id", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", required = true)
	protected String id;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * A short description of an object.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the deployable property.
	 * 
	 */
	public boolean isDeployable() {
		return deployable;
	}

	/**
	 * Sets the value of the deployable property.
	 * 
	 */
	public void setDeployable(boolean value) {
		this.deployable = value;
	}

	/**
	 * ID of an object in the system, used to distinguish objects.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

}
