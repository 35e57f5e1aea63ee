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
@XmlRootElement(name = "CreateUserGroupResponse")
public class CreateUserGroupResponse
  extends XMessage {

  // The only element of the CreateUserGroupResponse root, marked required.
  @XmlElement(name = "Body", required = true)
  protected CreateUserGroupResponseBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link CreateUserGroupResponseBodyType }
   */
  public CreateUserGroupResponseBodyType getBody() {
    // May be null when no Body was set or unmarshalled.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link CreateUserGroupResponseBodyType }
   */
  public void setBody(CreateUserGroupResponseBodyType value) {
    this.body = value;
  }

}
