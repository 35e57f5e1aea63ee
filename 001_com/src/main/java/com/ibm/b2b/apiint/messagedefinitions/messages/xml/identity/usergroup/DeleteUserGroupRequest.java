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
@XmlRootElement(name = "DeleteUserGroupRequest")
public class DeleteUserGroupRequest
  extends XMessage {

  // The only element of the DeleteUserGroupRequest root, marked required.
  @XmlElement(name = "Body", required = true)
  protected DeleteUserGroupRequestBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link DeleteUserGroupRequestBodyType }
   */
  public DeleteUserGroupRequestBodyType getBody() {
    // Returns null when no body was set.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link DeleteUserGroupRequestBodyType }
   */
  public void setBody(DeleteUserGroupRequestBodyType value) {
    this.body = value;
  }

}
