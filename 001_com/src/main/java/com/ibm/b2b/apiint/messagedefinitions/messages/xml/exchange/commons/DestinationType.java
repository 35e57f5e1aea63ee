package com.ibm.b2b.apiint.messagedefinitions.messages.xml.exchange.commons;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.fabric.FabricDestinationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.http.HTTPDestinationType;
import com.ibm.b2b.apiint.messagedefinitions.messages.xml.transport.destination.pull.PullDestinationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DestinationType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DestinationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}name"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}description" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}enabled" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}autoqueue" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}overrideAddress" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}ThreadPool" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}RetryPolicy" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}AllowUserExits" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}PreDeliveryUserExits" minOccurs="0"/>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}PostDeliveryUserExits" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons}id use="required""/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DestinationType", propOrder = { "name", "description", "enabled", "autoqueue", "overrideAddress", "threadPool", "retryPolicy", "allowUserExits", "preDeliveryUserExits", "postDeliveryUserExits" })
@XmlSeeAlso({ HTTPDestinationType.class, FabricDestinationType.class, PullDestinationType.class })
public abstract class DestinationType {

	// The name is required by the schema, but nothing here enforces it. A null name marshals as an
	// absent element, which is schema-invalid output.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", required = true)
	protected String name;
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons")
	protected String description;
	// The defaultValue only applies when the element is present but empty. A primitive field that
	// is never set reads false, not true, so a newly built destination starts out disabled.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", defaultValue = "true")
	protected boolean enabled;
	// Because this is a primitive field, an absent element and an explicit false both read as
	// false.
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", defaultValue = "false")
	protected boolean autoqueue;
	@XmlElement(namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/exchange/commons", defaultValue = "false")
	protected boolean overrideAddress;
	// The field is typed as the base DefinitionType, so any subtype listed in DefinitionType's
	// @XmlSeeAlso can be bound here. When one is written, JAXB adds an xsi:type attribute to
	// identify it.
	@XmlElement(name = "ThreadPool")
	protected DefinitionType threadPool;
	@XmlElement(name = "RetryPolicy")
	protected DestinationRetryPolicyType retryPolicy;
	// The boxed Boolean stays null when the element is absent, unlike the primitive flags above.
	// Callers must null-check before unboxing, because the defaultValue is not applied to a
	// missing element.
	@XmlElement(name = "AllowUserExits", defaultValue = "false")
	protected Boolean allowUserExits;
	@XmlElement(name = "PreDeliveryUserExits")
	protected UserExitsType preDeliveryUserExits;
	@XmlElement(name = "PostDeliveryUserExits")
	protected UserExitsType postDeliveryUserExits;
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
	 * Whether or not the object is enabled
	 * 
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the value of the enabled property.
	 * 
	 */
	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * Gets the value of the autoqueue property.
	 * 
	 */
	public boolean isAutoqueue() {
		return autoqueue;
	}

	/**
	 * Sets the value of the autoqueue property.
	 * 
	 */
	public void setAutoqueue(boolean value) {
		this.autoqueue = value;
	}

	/**
	 * specifies whether address needs to be overriden
	 * 
	 */
	public boolean isOverrideAddress() {
		return overrideAddress;
	}

	/**
	 * Sets the value of the overrideAddress property.
	 * 
	 */
	public void setOverrideAddress(boolean value) {
		this.overrideAddress = value;
	}

	/**
	 * Gets the value of the threadPool property.
	 * 
	 * @return possible object is {@link DefinitionType }
	 * 
	 */
	public DefinitionType getThreadPool() {
		return threadPool;
	}

	/**
	 * Sets the value of the threadPool property.
	 * 
	 * @param value
	 *            allowed object is {@link DefinitionType }
	 * 
	 */
	public void setThreadPool(DefinitionType value) {
		this.threadPool = value;
	}

	/**
	 * Gets the value of the retryPolicy property.
	 * 
	 * @return possible object is {@link DestinationRetryPolicyType }
	 * 
	 */
	public DestinationRetryPolicyType getRetryPolicy() {
		return retryPolicy;
	}

	/**
	 * Sets the value of the retryPolicy property.
	 * 
	 * @param value
	 *            allowed object is {@link DestinationRetryPolicyType }
	 * 
	 */
	public void setRetryPolicy(DestinationRetryPolicyType value) {
		this.retryPolicy = value;
	}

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
	 * Gets the value of the preDeliveryUserExits property.
	 * 
	 * @return possible object is {@link UserExitsType }
	 * 
	 */
	public UserExitsType getPreDeliveryUserExits() {
		return preDeliveryUserExits;
	}

	/**
	 * Sets the value of the preDeliveryUserExits property.
	 * 
	 * @param value
	 *            allowed object is {@link UserExitsType }
	 * 
	 */
	public void setPreDeliveryUserExits(UserExitsType value) {
		this.preDeliveryUserExits = value;
	}

	/**
	 * Gets the value of the postDeliveryUserExits property.
	 * 
	 * @return possible object is {@link UserExitsType }
	 * 
	 */
	public UserExitsType getPostDeliveryUserExits() {
		return postDeliveryUserExits;
	}

	/**
	 * Sets the value of the postDeliveryUserExits property.
	 * 
	 * @param value
	 *            allowed object is {@link UserExitsType }
	 * 
	 */
	public void setPostDeliveryUserExits(UserExitsType value) {
		this.postDeliveryUserExits = value;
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
