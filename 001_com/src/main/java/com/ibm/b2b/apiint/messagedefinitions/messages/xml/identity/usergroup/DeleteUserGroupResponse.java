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
@XmlRootElement(name = "DeleteUserGroupResponse")
public class DeleteUserGroupResponse
  extends XMessage {

  // The only element of the DeleteUserGroupResponse root. Required is not checked in code.
  @XmlElement(name = "Body", required = true)
  protected DeleteUserGroupResponseBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link DeleteUserGroupResponseBodyType }
   */
  public DeleteUserGroupResponseBodyType getBody() {
    // May be null when no Body was set.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link DeleteUserGroupResponseBodyType }
   */
  public void setBody(DeleteUserGroupResponseBodyType value) {
    this.body = value;
  }

}
