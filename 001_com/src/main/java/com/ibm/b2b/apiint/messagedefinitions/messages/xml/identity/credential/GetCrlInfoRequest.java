package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.credential;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Java class for anonymous complex type.
 * 
 * <p> The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="Identity-BT">
 *       &lt;sequence>
 *         &lt;element name="Body" type="GetCrlInfoRequestBodyType"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =  { "body" })
@XmlRootElement(name = "GetCrlInfoRequest")
public class GetCrlInfoRequest extends XMessage {

	// Body is the only content declared here; any header content comes from the XMessage base
	// class.
	@XmlElement(name = "Body", required = true)
	protected GetCrlInfoRequestBodyType body;

	/**
	 * Gets the value of the body property.
	 * 
	 */
	public GetCrlInfoRequestBodyType getBody() {
		// Null if no Body element was present.
		return body;
	}

	/**
	 * Sets the value of the body property.
	 * 
	 */
	public void setBody(GetCrlInfoRequestBodyType value) {
		// Stored as given, so later changes to the passed body show through this request.
		this.body = value;
	}

}
