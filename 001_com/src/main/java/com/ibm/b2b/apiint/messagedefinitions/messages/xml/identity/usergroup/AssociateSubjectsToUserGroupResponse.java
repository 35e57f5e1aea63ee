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
@XmlRootElement(name = "AssociateSubjectsToUserGroupResponse")
public class AssociateSubjectsToUserGroupResponse
  extends XMessage {

  // The only element of the AssociateSubjectsToUserGroupResponse root. Required is not checked
  // when the object is built.
  @XmlElement(name = "Body", required = true)
  protected AssociateSubjectsToUserGroupResponseBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link AssociateSubjectsToUserGroupResponseBodyType }
   */
  public AssociateSubjectsToUserGroupResponseBodyType getBody() {
    // May be null when no Body was set.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link AssociateSubjectsToUserGroupResponseBodyType }
   */
  public void setBody(AssociateSubjectsToUserGroupResponseBodyType value) {
    this.body = value;
  }

}
