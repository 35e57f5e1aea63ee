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
@XmlRootElement(name = "AssociateRolesToUserGroupResponse")
public class AssociateRolesToUserGroupResponse
  extends XMessage {

  // The only element of the AssociateRolesToUserGroupResponse root. As with the request, required
  // is not enforced when the object is built.
  @XmlElement(name = "Body", required = true)
  protected AssociateRolesToUserGroupResponseBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link AssociateRolesToUserGroupResponseBodyType }
   */
  public AssociateRolesToUserGroupResponseBodyType getBody() {
    // Returns null when no body was ever set or unmarshalled.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link AssociateRolesToUserGroupResponseBodyType }
   */
  public void setBody(AssociateRolesToUserGroupResponseBodyType value) {
    this.body = value;
  }

}
