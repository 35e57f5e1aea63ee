package com.ibm.b2b.apiint.messagedefinitions.messages.xml.import_export;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * message for transfering type information
 *
 *
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/base}XMessage">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export}Body"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "TypesMessage")
public class TypesMessage extends XMessage {

	// The element name Body is bound explicitly to the import_export schema namespace. It is not
	// taken from the XMessage base type's namespace.
	@XmlElement(name = "Body", namespace = "http://www.ibm.com/b2b/apiint/messagedefinitions/messages/xml/import_export", required = true)
	protected Types body;

	/**
	 * Gets the value of the body property.
	 * 
	 * @return possible object is {@link Types }
	 * 
	 */
	public Types getBody() {
		// This may return null if the message was built without a body or parsed without
		// validation.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 * @param value
	 *          allowed object is {@link Types }
	 * 
	 */
	public void setBody(Types value) {
		this.body = value;
	}
}
