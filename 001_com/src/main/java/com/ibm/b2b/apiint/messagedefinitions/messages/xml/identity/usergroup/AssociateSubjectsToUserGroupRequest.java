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
@XmlRootElement(name = "AssociateSubjectsToUserGroupRequest")
public class AssociateSubjectsToUserGroupRequest
  extends XMessage {

  // The only element of the AssociateSubjectsToUserGroupRequest root. It is bound by field access,
  // so the setter is skipped during unmarshalling.
  @XmlElement(name = "Body", required = true)
  protected AssociateSubjectsToUserGroupRequestBodyType body;

  /**
   * Gets the value of the body property.
   *
   * @return possible object is {@link AssociateSubjectsToUserGroupRequestBodyType }
   */
  public AssociateSubjectsToUserGroupRequestBodyType getBody() {
    // May be null when no Body was set or present.
    return body;
  }

  /**
   * Sets the value of the body property.
   *
   * @param value allowed object is {@link AssociateSubjectsToUserGroupRequestBodyType }
   */
  public void setBody(AssociateSubjectsToUserGroupRequestBodyType value) {
    this.body = value;
  }

}
