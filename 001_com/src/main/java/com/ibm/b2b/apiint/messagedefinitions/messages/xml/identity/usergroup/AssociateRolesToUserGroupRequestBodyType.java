package com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.usergroup;

import com.ibm.b2b.apiint.messagedefinitions.messages.xml.identity.XIdentityMessageRequestBody;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AssociateRolesToUserGroupRequestBodyType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssociateRolesToUserGroupRequestBodyType", propOrder = {
  "userGroupId",
  "roleId"
})
public class AssociateRolesToUserGroupRequestBodyType
  extends XIdentityMessageRequestBody {

  // Renaming the XML name changes the wire format. The order in propOrder puts UserGroupId before
  // RoleId on output.
  @XmlElement(name = "UserGroupId", required = true)
  protected String userGroupId;
  // A repeated RoleId element becomes one list entry per occurrence. Duplicates are kept and so is
  // document order. For example, two RoleId elements with values a and a give a list of size 2.
  @XmlElement(name = "RoleId", required = true)
  protected List<String> roleId;

  /**
   * Gets the value of the userGroupId property.
   *
   * @return possible object is {@link String }
   */
  public String getUserGroupId() {
    return userGroupId;
  }

  /**
   * Sets the value of the userGroupId property.
   *
   * @param value allowed object is {@link String }
   */
  public void setUserGroupId(String value) {
    this.userGroupId = value;
  }

  /**
   * Gets the value of the roleId property.
   * <p>
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the roleId property.
   * <p>
   * <p>
   * For example, to add a new item, do as follows:
   * <pre>
   *    getRoleId().add(newItem);
   * </pre>
   * <p>
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link String }
   */
  public List<String> getRoleId() {
    // Lazy creation means callers never get null back. It also means that just calling this getter
    // on a fresh object leaves an empty list, and an empty list marshals to no RoleId elements at
    // all.
    if (roleId == null) {
      roleId = new ArrayList<>();
    }
    // This is the live backing list, not a copy. Adding to it or removing from it changes what
    // gets marshalled.
    return this.roleId;
  }

}
