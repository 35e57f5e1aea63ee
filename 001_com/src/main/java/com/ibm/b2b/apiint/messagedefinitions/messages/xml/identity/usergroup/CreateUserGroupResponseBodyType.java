package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CreateUserGroupResponseBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateUserGroupResponseBodyType", propOrder = {
  "userGroupCreated",
  "userGroupID"
})
public class CreateUserGroupResponseBodyType {

  // This is a primitive boolean, so an absent element reads as false and false is always written
  // on output. A missing flag therefore cannot be told apart from a failure.
  @XmlElement(name = "UserGroupCreated")
  protected boolean userGroupCreated;
  // Optional and may be null, typically when no group was created.
  @XmlElement(name = "UserGroupID")
  protected String userGroupID;

  /**
   * Gets the value of the userGroupCreated property.
   */
  public boolean isUserGroupCreated() {
    return userGroupCreated;
  }

  /**
   * Sets the value of the userGroupCreated property.
   */
  public void setUserGroupCreated(boolean value) {
    this.userGroupCreated = value;
  }

  /**
   * Gets the value of the userGroupID property.
   *
   * @return possible object is {@link String }
   */
  public String getUserGroupID() {
    return userGroupID;
  }

  /**
   * Sets the value of the userGroupID property.
   *
   * @param value allowed object is {@link String }
   */
  public void setUserGroupID(String value) {
    this.userGroupID = value;
  }

}
