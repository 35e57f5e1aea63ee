package com.ibm.b2b.apiint.messagedefinitions.messages.xml.collectivemgmt;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.baserequest.ReqXMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="ReqXMessage"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="Body"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "body" })
@XmlRootElement(name = "RegisterMemberStatus")
public class RegisterMemberStatus extends ReqXMessage {

  // required = true affects the generated schema and validation only. The unmarshaller still
  // leaves body null when the Body element is missing, so callers must check before use.
  @XmlElement(name = "Body", required = true)
  protected RegisterMemberStatusBodyType body;

  /**
   * Gets the value of the body property.
   * 
   * @return possible object is {@link RegisterMemberStatusBodyType }
   * 
   */
  public RegisterMemberStatusBodyType getBody() {
    // Returns the live body object, not a copy, so changes made through it show up in the
    // marshalled message.
    return body;
  }

  /**
   * Sets the value of the body property.
   * 
   * @param value
   *          allowed object is {@link RegisterMemberStatusBodyType }
   * 
   */
  public void setBody(RegisterMemberStatusBodyType value) {
    this.body = value;
  }

}
