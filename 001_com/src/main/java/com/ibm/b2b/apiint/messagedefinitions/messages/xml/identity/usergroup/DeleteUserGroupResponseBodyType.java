package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeleteUserGroupResponseBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeleteUserGroupResponseBodyType", propOrder = {
  "userGroupDeleted"
})
public class DeleteUserGroupResponseBodyType {

  // Primitive boolean, so an absent element unmarshals to false, which looks the same as a failed
  // delete.
  @XmlElement(name = "UserGroupDeleted")
  protected boolean userGroupDeleted;

  /**
   * Gets the value of the userGroupDeleted property.
   */
  public boolean isUserGroupDeleted() {
    return userGroupDeleted;
  }

  /**
   * Sets the value of the userGroupDeleted property.
   */
  public void setUserGroupDeleted(boolean value) {
    this.userGroupDeleted = value;
  }

}
