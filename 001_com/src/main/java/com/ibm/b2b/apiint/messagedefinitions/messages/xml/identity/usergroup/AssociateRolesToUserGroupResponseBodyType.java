package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.RequestStatusEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AssociateRolesToUserGroupResponseBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociateRolesToUserGroupResponseBodyType", propOrder = {
  "status"
})
public class AssociateRolesToUserGroupResponseBodyType {

  // The outcome of the role association is reported only as this enum. No per-role failure list is
  // carried here, unlike the subjects response.
  @XmlElement(name = "Status", required = true)
  protected RequestStatusEnum status;

  /**
   * Gets the value of the status property.
   *
   * @return possible object is {@link RequestStatusEnum }
   */
  public RequestStatusEnum getStatus() {
    // Returns null if Status was absent and the XML was not validated.
    return status;
  }

  /**
   * Sets the value of the status property.
   *
   * @param value allowed object is {@link RequestStatusEnum }
   */
  public void setStatus(RequestStatusEnum value) {
    this.status = value;
  }

}
