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
@XmlRootElement(name = "GetUserGroupResponse")
public class GetUserGroupResponse
  extends XMessage {

  // Unlike the other responses, Body is not required here, so a response without a body is valid
  // XML.
  @XmlElement(name = "Body")
  protected GetUserGroupResponseBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link GetUserGroupResponseBodyType }
   */
  public GetUserGroupResponseBodyType getBody() {
    // Null is an expected result here, because Body is optional.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link GetUserGroupResponseBodyType }
   */
  public void setBody(GetUserGroupResponseBodyType value) {
    this.body = value;
  }

}
