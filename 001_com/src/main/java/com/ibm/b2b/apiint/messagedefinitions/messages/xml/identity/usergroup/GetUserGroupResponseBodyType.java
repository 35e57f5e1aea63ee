package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GetUserGroupResponseBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUserGroupResponseBodyType", propOrder = {
  "userGroupRetrieved",
  "userGroupInfo"
})
public class GetUserGroupResponseBodyType {

  // Primitive boolean, so an absent element reads as false.
  @XmlElement(name = "UserGroupRetrieved")
  protected boolean userGroupRetrieved;
  // Marked required, but it is not enforced, so it may still be null when the retrieved flag is
  // false.
  @XmlElement(name = "UserGroupInfo", required = true)
  protected UserGroupInfoType userGroupInfo;

  /**
   * Gets the value of the userGroupRetrieved property.
   */
  public boolean isUserGroupRetrieved() {
    return userGroupRetrieved;
  }

  /**
   * Sets the value of the userGroupRetrieved property.
   */
  public void setUserGroupRetrieved(boolean value) {
    this.userGroupRetrieved = value;
  }

  /**
   * Gets the value of the userGroupInfo property.
   *
   * @return possible object is {@link UserGroupInfoType }
   */
  public UserGroupInfoType getUserGroupInfo() {
    // Can return null, so check before use.
    return userGroupInfo;
  }

  /**
   * Sets the value of the userGroupInfo property.
   *
   * @param value allowed object is {@link UserGroupInfoType }
   */
  public void setUserGroupInfo(UserGroupInfoType value) {
    this.userGroupInfo = value;
  }

}
