package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.base.XMessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "body"
})
@XmlRootElement(name = "CreateUserGroupRequest")
public class CreateUserGroupRequest
  extends XMessage {

  // The only element of the CreateUserGroupRequest root. Required is not enforced when the object
  // is built.
  @XmlElement(name = "Body", required = true)
  protected CreateUserGroupRequestBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link CreateUserGroupRequestBodyType }
   */
  public CreateUserGroupRequestBodyType getBody() {
    // Returns null when no body was set.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link CreateUserGroupRequestBodyType }
   */
  public void setBody(CreateUserGroupRequestBodyType value) {
    this.body = value;
  }

}
